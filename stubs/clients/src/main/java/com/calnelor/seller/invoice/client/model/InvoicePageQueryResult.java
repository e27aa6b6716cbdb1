/*
 * Stand-in for InvoicePageQueryResult of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

import java.util.List;

@Data
public class InvoicePageQueryResult {
    private Long total;
    private Long normal;
    private Long panding;
    private Long abandoned;
    private Long auditRejected;
    private Long auditPass;
    private List<SellerInvoiceInfo> list;
}
