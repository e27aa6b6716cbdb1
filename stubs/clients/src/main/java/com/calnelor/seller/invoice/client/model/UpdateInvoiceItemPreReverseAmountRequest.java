/*
 * Stand-in for UpdateInvoiceItemPreReverseAmountRequest of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

@Data
public class UpdateInvoiceItemPreReverseAmountRequest {
    private List<InvoiceAmountInfo> invoiceList;

    @Data
    public static class InvoiceAmountInfo {
        private Long invoiceId;
        private BigDecimal preReverseAmount;
    }
}
