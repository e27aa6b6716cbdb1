/*
 * Stand-in for SellerPreInvoiceQueryByConditionRequest of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

import java.util.List;

@Data
public class SellerPreInvoiceQueryByConditionRequest {
    private Integer pageNo;
    private Integer pageSize;
    private String userRole;
    private String status;
    private List<Long> createTime;
    private String requestSource;
    private Boolean queryWithAuth;
    private List<List<RequestField>> groups;
}
