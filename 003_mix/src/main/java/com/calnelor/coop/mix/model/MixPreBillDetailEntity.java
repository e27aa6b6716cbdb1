package com.calnelor.coop.mix.model;

import java.math.BigDecimal;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * (MixPreBillDetail)表实体类
 *
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class MixPreBillDetailEntity extends MixBaseEntity {
    /**
     * 订单批次号
     */
    private Long batchNo;
    /**
     * 业务单类型
     */
    private String businessBillType;

    /**
     * 销售单号
     */
    private Long salesbillId;
    /**
     * 销售单明细号
     */
    private Long salesbillItemId;
    /**
     * 销售单号(推送系统)
     */
    private String salesbillNo;
    /**
     * 销售单明细号(推送系统)
     */
    private String salesbillItemNo;
    /**
     * 预制发票ID
     */
    private Long preInvoiceId;
    /**
     * 预制发票明细ID
     */
    private Long preInvoiceItemId;

    /**
     * 金额（含税)
     */
    private BigDecimal amountWithTax;
    /**
     * 金额（不含税）
     */
    private BigDecimal amountWithoutTax;
    /**
     * 税额
     */
    private BigDecimal taxAmount;
    /**
     * 外部折扣（含税）
     */
    private BigDecimal outterDiscountWithTax;
    /**
     * 外部折扣（不含税）
     */
    private BigDecimal outterDiscountWithoutTax;
    /**
     * 外部折扣税额
     */
    private BigDecimal outterDiscountTax;
    /**
     * 内部折扣（含税）
     */
    private BigDecimal innerDiscountWithTax;
    /**
     * 内部折扣（不含税）
     */
    private BigDecimal innerDiscountWithoutTax;
    /**
     * 内部折扣税额
     */
    private BigDecimal innerDiscountTax;
    /**
     * 外部预付款（含税）
     */
    private BigDecimal outterPrepayAmountWithTax;
    /**
     * 外部预付款（不含税）
     */
    private BigDecimal outterPrepayAmountWithoutTax;
    /**
     * 外部预付款税额
     */
    private BigDecimal outterPrepayAmountTax;
    /**
     * 内部预付款（含税）
     */
    private BigDecimal innerPrepayAmountWithTax;
    /**
     * 内部预付款（不含税）
     */
    private BigDecimal innerPrepayAmountWithoutTax;
    /**
     * 内部预付款税额
     */
    private BigDecimal innerPrepayAmountTax;
    /**
     * 扣款
     */
    private BigDecimal deduction;
    /**
     * 状态
     */
    private Integer status;

    /**
     * 创建时间
     */
    private Date createTime;
    /**
     * 创建人id
     */
    private Long createUserId;
    /**
     * 更新时间
     */
    private Date updateTime;
    /**
     * 更新人id
     */
    private Long updateUserId;
    /**
     * 删除时间
     */
    private Date deleteTime;
    /**
     * 删除人id
     */
    private Long deleteUserId;

}
