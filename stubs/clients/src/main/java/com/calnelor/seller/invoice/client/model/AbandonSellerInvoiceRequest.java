/*
 * Stand-in for AbandonSellerInvoiceRequest of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

import java.util.List;

@Data
public class AbandonSellerInvoiceRequest {
    private List<Long> invoiceIds;
    private String reason;
    private Integer status;
    private Integer releaseType;
    private Long taskId;
}
