/*
 * Stand-in for QuerySellerInvoice of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

@Data
public class QuerySellerInvoice {
    private Long id;
    private String invoiceNo;
}
