/*
 * Stand-in for QueryCompassInvoiceReuqest of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

@Data
public class QueryCompassInvoiceReuqest {
    private String sellerTaxNo;
}
