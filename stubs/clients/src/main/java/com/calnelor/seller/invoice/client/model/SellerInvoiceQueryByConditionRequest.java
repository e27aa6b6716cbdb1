/*
 * Stand-in for SellerInvoiceQueryByConditionRequest of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

import java.util.List;

@Data
public class SellerInvoiceQueryByConditionRequest {
    private Integer pageNo;
    private Integer pageSize;
    private Integer status;
    private Integer userRole;
    private List<Long> createTime;
    private Boolean queryWithAuth;
    private List<Sort> sortList;
    private List<List<RequestField>> groups;
    private String requestSource;
}
