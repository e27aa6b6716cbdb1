/*
 * Stand-in for PreinvoiceRelationRequest of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

import java.util.List;

@Data
public class PreinvoiceRelationRequest {
    private List<Long> redPreIds;
    private List<Long> orginBluePreIds;
    private List<Long> newBluePreIds;
}
