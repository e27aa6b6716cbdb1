/*
 * Stand-in for QueryInvoicesReuqest of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

import java.util.List;

@Data
public class QueryInvoicesReuqest {
    private List<Long> invoiceIds;
    private List<Long> preInvoiceIds;
    private List<Long> salesbillIds;
    private Boolean queryItem;
}
