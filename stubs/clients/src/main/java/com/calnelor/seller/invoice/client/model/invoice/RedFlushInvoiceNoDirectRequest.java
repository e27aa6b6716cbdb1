/*
 * Stand-in for RedFlushInvoiceNoDirectRequest of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model.invoice;

import lombok.Data;

@Data
public class RedFlushInvoiceNoDirectRequest {
    private Long invoiceId;
    private Long taskId;
}
