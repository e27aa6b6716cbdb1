/*
 * Split pre-invoice result message with Lombok accessors; the all-args constructor takes massage,
 * pids, sourceLine and taskId in that order.
 */
package com.calnelor.coop.mix.model.response;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class SplitPreInvoiceMbResult {

    private String massage;
    private List<Long> pids;
    private String sourceLine;
    private String taskId;


}
