/*
 * Stand-in for UpdatePreInvoiceByIdRequest of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

@Data
public class UpdatePreInvoiceByIdRequest {
    private Long id;
    private Long sellerGroupId;
    private Integer status;
    private String purchaserName;
    private String makingReason;
}
