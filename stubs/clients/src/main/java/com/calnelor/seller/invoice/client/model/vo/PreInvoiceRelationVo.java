/*
 * Stand-in for PreInvoiceRelationVo of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model.vo;

import lombok.Data;

@Data
public class PreInvoiceRelationVo {
    private Long redPreId;
    private Long originBluePreId;
    private Long newBluePreId;
}
