/*
 * One row of an output invoice, tied to it by invoiceId and numbered by rowNum. Quantity, unit
 * price, amounts, discounts and tax rate are all BigDecimal.
 */
package com.calnelor.coop.mix.model;

import java.math.BigDecimal;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 销项发票明细
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class MixSellerInvoiceItemEntity extends MixBaseEntity {

    private Long invoiceId;
    private Integer rowNum;
    private BigDecimal quantity;
    private BigDecimal unitPrice;
    private BigDecimal amountWithoutTax;
    private BigDecimal amountWithTax;
    private BigDecimal discountWithoutTax;
    private BigDecimal discountWithTax;
    private BigDecimal discountRate;
    /**
     * The query test saves 0.1 and reads back 0.10, so the scale can change on the way back.
     */
    private BigDecimal taxRate;
}
