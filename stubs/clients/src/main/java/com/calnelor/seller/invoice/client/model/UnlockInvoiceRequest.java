/*
 * Stand-in for UnlockInvoiceRequest of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

import java.util.List;

@Data
public class UnlockInvoiceRequest {
    private List<Long> includes;
    private Boolean isAllSelected;
}
