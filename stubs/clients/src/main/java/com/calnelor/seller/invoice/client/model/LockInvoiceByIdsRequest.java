/*
 * Stand-in for LockInvoiceByIdsRequest of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

import java.util.List;

@Data
public class LockInvoiceByIdsRequest {
    private List<Long> invoiceIds;
    private Integer lockFlag;
}
