/*
 * Stand-in for InvoiceAddRequest of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model.update;

import com.calnelor.seller.invoice.client.model.InvoiceDetails;
import lombok.Data;

import java.util.List;

@Data
public class InvoiceAddRequest {
    private Integer opType;
    private Long sellerGroupId;
    private List<InvoiceDetails> invoiceList;
}
