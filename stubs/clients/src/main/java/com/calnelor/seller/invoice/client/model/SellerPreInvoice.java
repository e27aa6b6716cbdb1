/*
 * Stand-in for SellerPreInvoice of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

@Data
public class SellerPreInvoice {
    private Long id;
    private String salesbillId;
    private Long sellerGroupId;
    private Long purchaserGroupId;
    private Integer systemOrigType;
    private String specialAdditions;
}
