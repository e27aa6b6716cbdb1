/*
 * Stand-in for BillRelationParam of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

import java.util.List;

@Data
public class BillRelationParam {
    private Long preInvoiceId;
    private List<Long> preInvoiceIds;
    private Long salesBillId;
    private List<Long> salesBillIds;
    private String requestSource;
}
