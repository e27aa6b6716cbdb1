/*
 * Stand-in for SmartMatchInvoiceResult of the maker's smart match client library, which cannot be had here.
 */
package com.calnelor.smart.match.invoice.client.model;

import lombok.Data;

import java.util.List;

@Data
public class SmartMatchInvoiceResult {
    private Long taskId;
    private Long matchId;
    private List<Long> invoiceIds;
}
