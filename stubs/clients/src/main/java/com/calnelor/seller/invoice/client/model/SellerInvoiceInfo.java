/*
 * Stand-in for SellerInvoiceInfo of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

@Data
public class SellerInvoiceInfo {
    private Long id;
    private String invoiceNo;
    private String invoiceCode;
    private String allElectricInvoiceNo;
    private String originInvoiceNo;
    private String originInvoiceCode;
    private Integer status;
    private Long preInvoiceId;
    private String salesbillId;
    private Long sellerGroupId;
    private Long purchaserGroupId;
    private String sellerTaxNo;
    private String purchaserTaxNo;
    private String taxRate;
    private String taxInvoiceSource;
    private String pdfPath;
    private String ofdPath;
    private String invoiceUrl;
    private String xmlUrl;
    private String cipherTextTwoCode;
    private Integer veriStatus;
    private Integer associateStatus;
    private Integer lockFlag;
    private Integer systemOrigType;
    private String specialAdditions;
    private Long terminalType;
    private String invoiceFrom;
    private String createUserId;
    private String updateUserId;
    private String deposeUserId;
}
