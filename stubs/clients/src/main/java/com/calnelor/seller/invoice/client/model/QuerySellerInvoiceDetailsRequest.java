/*
 * Stand-in for QuerySellerInvoiceDetailsRequest of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

@Data
public class QuerySellerInvoiceDetailsRequest {
    private Long invoiceId;
    private String invoiceNo;
    private String invoiceCode;
    private String originInvoiceNo;
    private String originInvoiceCode;
    private String allElectricInvoiceNo;
    private Boolean queryItem;
}
