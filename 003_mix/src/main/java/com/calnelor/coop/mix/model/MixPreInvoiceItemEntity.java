/*
 * One line of a pre-invoice, linked to its parent by preInvoiceId. It holds the goods description,
 * quantity and unit price, amounts with and without tax, the tax rate, and the tax classification
 * and preference fields.
 */
package com.calnelor.coop.mix.model;

import java.math.BigDecimal;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 预制发票明细
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class MixPreInvoiceItemEntity extends MixBaseEntity {

    private Long preInvoiceId;
    private String cargoName;
    private String itemSpec;
    private String quantityUnit;
    /**
     * The numeric fields are BigDecimal. Compare them with compareTo when scale may differ,
     * because equals treats 2 and 2.0 as different.
     */
    private BigDecimal quantity;
    private BigDecimal unitPrice;
    /**
     * 价格方式，数字字符串
     */
    private String priceMethod;
    private BigDecimal amountWithoutTax;
    private BigDecimal amountWithTax;
    private BigDecimal taxAmount;
    private BigDecimal taxRate;
    private String goodsTaxNo;
    private String goodsNoVer;
    private String taxPre;
    private String taxPreCon;
    private String zeroTax;
}
