/*
 * Stand-in for SplitPreInvoiceRequest of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

@Data
public class SplitPreInvoiceRequest {
    private BillInfo billInfo;
    private SplitRule splitRule;
    private Integer mergeType;
    private Integer splitType;
    private Long batchNo;
    private Long taskId;
    private String operatorUser;
    private String makingReason;
    private String requestSource;
    private Boolean forceBackCalculateTaxAmount;
}
