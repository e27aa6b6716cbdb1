/*
 * Stand-in for SellerInvoiceItem of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

@Data
public class SellerInvoiceItem {
    private Long id;
}
