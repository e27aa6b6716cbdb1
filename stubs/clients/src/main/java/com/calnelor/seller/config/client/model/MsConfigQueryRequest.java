/*
 * Stand-in for MsConfigQueryRequest of the maker's seller config client library, which cannot be had here.
 */
package com.calnelor.seller.config.client.model;

import lombok.Data;

import java.util.List;

@Data
public class MsConfigQueryRequest {
    private String configType;
    private Integer apiVersion;
    private Integer status;
    private Long sysOrgId;
    private String businessBillType;
    private String salesbillType;
    private List<String> invoiceType;
    private Long sellerGroupId;
    private String sellerName;
    private String sellerTaxNo;
    private String sellerNo;
    private Long purchaserGroupId;
    private String purchaserName;
    private String purchaserTaxNo;
    private String purchaserNo;
    private Long issuerGroupId;
    private String issuerName;
    private String issuerTaxNo;
    private String issuerNo;
    private String ext1;
    private String ext2;
    private String ext3;
    private String ext4;
    private String ext5;
    private String ext6;
    private String ext7;
    private String ext8;
    private String ext9;
    private String ext10;
    private String ext11;
    private String ext12;
    private String ext13;
    private String ext14;
    private String ext15;
    private String ext16;
    private String ext17;
    private String ext18;
    private String ext19;
    private String ext20;
    private String ext21;
    private String ext22;
    private String ext23;
    private String ext24;
    private String ext25;
}
