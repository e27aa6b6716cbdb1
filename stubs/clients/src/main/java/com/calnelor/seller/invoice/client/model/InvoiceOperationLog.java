/*
 * Stand-in for InvoiceOperationLog of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

@Data
public class InvoiceOperationLog {
    private Long invoiceId;
    private String operation;
}
