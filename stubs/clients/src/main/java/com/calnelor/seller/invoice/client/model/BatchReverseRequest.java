/*
 * Stand-in for BatchReverseRequest of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

import java.util.List;

@Data
public class BatchReverseRequest {
    private List<Long> invoiceIds;
    private Long taskId;
    private String requestSource;
}
