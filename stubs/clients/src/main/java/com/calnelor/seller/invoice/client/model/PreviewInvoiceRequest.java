/*
 * Stand-in for PreviewInvoiceRequest of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

import java.util.List;

@Data
public class PreviewInvoiceRequest {
    private List<Long> preInvoiceIds;
    private List<Long> salesBillIds;
    private String previewMode;
    private Long sellerTenantId;
    private String requestSource;
}
