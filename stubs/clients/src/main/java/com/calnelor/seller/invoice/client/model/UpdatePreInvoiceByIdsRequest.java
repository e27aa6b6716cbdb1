/*
 * Stand-in for UpdatePreInvoiceByIdsRequest of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

import java.util.List;

@Data
public class UpdatePreInvoiceByIdsRequest {
    private List<Long> preInvoiceIds;
    private String requestSource;
    private Integer status;
    private String purchaserName;
}
