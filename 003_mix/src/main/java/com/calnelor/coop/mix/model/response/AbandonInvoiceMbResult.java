/*
 * Holds the result of voiding an invoice; Lombok generates accessors, equals, hashCode, toString,
 * an empty constructor and an all-field constructor.
 */
package com.calnelor.coop.mix.model.response;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 发票作废-响应类
 *
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class AbandonInvoiceMbResult {

    private Long invoiceId;

    private String sourceLine;

    private String taskId;

    private String invalidDate;
}
