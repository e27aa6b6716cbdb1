/*
 * Stand-in for UpdateInvoiceDetailRequest of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

import java.util.List;

@Data
public class UpdateInvoiceDetailRequest {
    private List<InvoiceItem> invoiceDetails;
}
