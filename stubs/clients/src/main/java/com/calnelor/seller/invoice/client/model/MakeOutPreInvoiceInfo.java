/*
 * Stand-in for MakeOutPreInvoiceInfo of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

import java.util.List;

@Data
public class MakeOutPreInvoiceInfo {
    private List<Long> preInvoiceIds;
}
