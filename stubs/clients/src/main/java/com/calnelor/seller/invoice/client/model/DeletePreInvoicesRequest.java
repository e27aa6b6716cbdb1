/*
 * Stand-in for DeletePreInvoicesRequest of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

import java.util.List;

@Data
public class DeletePreInvoicesRequest {
    private List<Long> preInvoiceIds;
    private List<Long> billIds;
}
