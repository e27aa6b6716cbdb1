/*
 * Stand-in for InvoiceItem of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class InvoiceItem {
    private Long id;
    private Long invoiceId;
    private Integer rowNum;
    private String quantity;
    private String unitPrice;
    private String amountWithoutTax;
    private String amountWithTax;
    private String discountWithoutTax;
    private String discountWithTax;
    private String discountRate;
    private BigDecimal taxRate;
    private Date createTime;
    private Date updateTime;
}
