/*
 * Stand-in for PollingRecommendInvoiceRequest of the maker's smart match client library, which cannot be had here.
 */
package com.calnelor.smart.match.invoice.client.model;

import lombok.Data;

@Data
public class PollingRecommendInvoiceRequest {
    private Long taskId;
}
