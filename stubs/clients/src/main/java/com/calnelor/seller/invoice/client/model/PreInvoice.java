/*
 * Stand-in for PreInvoice of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

@Data
public class PreInvoice {
    private Long id;
    private Long salesbillId;
    private String salesbillNo;
    private Integer status;
    private String invoiceType;
    private String sellerGroupId;
    private String sellerName;
    private String sellerTaxNo;
    private String purchaserGroupId;
    private String purchaserName;
    private String purchaserTaxNo;
    private BigDecimal amountWithTax;
    private String makingReason;
    private Integer systemOrigType;
    private String specialAdditions;
    private List<PreInvoiceDetail> preInvoiceDetails;
}
