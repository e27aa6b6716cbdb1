/*
 * Result message for automatic red-letter abandonment; Lombok's equals and hashCode compare the id
 * list element by element through List.equals.
 */
package com.calnelor.coop.mix.model.response;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 红字信息自动作废返回消息
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class RedNotificationAutoAbandonMbResult {

    private List<Long> preInvoiceIds;

    private String redLetterNumber;

    private String sourceLine;


}
