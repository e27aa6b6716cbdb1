/*
 * Stand-in for SellerPreInvoiceQueryResponseResult of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

import java.util.List;

@Data
public class SellerPreInvoiceQueryResponseResult {
    private Long total;
    private String totalAmount;
    private Integer waitConfirmedCount;
    private Integer changedCount;
    private Integer confirmingCount;
    private Integer pendingInvoiceCount;
    private Integer processingInvoiceCount;
    private List<SellerPreInvoice> preInvoices;
}
