/*
 * Stand-in for LogAddRequest of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

@Data
public class LogAddRequest {
    private Long preInvoiceId;
    private Long operationType;
    private String operationRemark;
    private String operationContent;
}
