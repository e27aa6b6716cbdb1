/*
 * Stand-in for PreInvoiceDetail of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class PreInvoiceDetail {
    private Long id;
    private Long preInvoiceId;
    private Long billId;
    private Long salesbillItemId;
    private String cargoName;
    private String priceMethod;
    private BigDecimal quantity;
    private BigDecimal unitPrice;
    private BigDecimal amountWithTax;
    private BigDecimal taxRate;
}
