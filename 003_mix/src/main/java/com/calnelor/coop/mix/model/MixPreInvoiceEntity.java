/*
 * Pre-invoice model with seller and buyer parties, amounts, a source line, twenty-five generic ext
 * slots and its item list. Lombok generates the accessors. Because of callSuper, equals, hashCode
 * and toString also cover the inherited id, and equality compares the whole item list.
 */
package com.calnelor.coop.mix.model;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 预制发票
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class MixPreInvoiceEntity extends MixBaseEntity {

    /**
     * 订单批次号（销货单id）
     */
    private Long batchNo;
    private String salesbillNo;
    private String businessBillType;
    private String salesbillType;
    private Long sysOrgId;
    private Integer status;
    private String invoiceType;
    private Long sellerTenantId;
    private String sellerNo;
    private String sellerName;
    private String sellerTaxNo;
    private Long purchaserTenantId;
    private String purchaserNo;
    private String purchaserName;
    private String purchaserTaxNo;
    /**
     * Amounts are BigDecimal, so Lombok's equals also compares their scale: 10 and 10.00 count as
     * different.
     */
    private BigDecimal amountWithoutTax;
    private BigDecimal amountWithTax;
    private BigDecimal taxAmount;
    private String redReason;
    private String specialAdditions;
    /**
     * 产线 SourceLineEnum
     */
    private String sourceLine;
    /**
     * ext1 to ext25 are untyped string slots, and this class gives them no meaning.
     */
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

    /**
     * Item rows of type MixPreInvoiceItemEntity, each carrying a preInvoiceId. The field is not
     * initialised, so it is null until set.
     */
    private List<MixPreInvoiceItemEntity> invoiceItemList;
}
