package com.calnelor.coop.common.enums;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

/**
 * 启用发票来源
 * 命名兼容值定义 qd:全电发票 sk:税控发票 空(默认值):保护历史调用行为不变
 */
public enum TaxInvoiceSourceEnum {
    /**
     * 空(默认值) 执行上文所属对应逻辑
     */
    DEFAULT("", "默认空"),
    /**
     * qd 全电发票 调用全电接口
     */
    QD("qd", "全电发票"),
    /**
     * sk 税控发票 调用税控接口
     */
    SK("sk", "税控发票");

    /**
     * 枚举 类型值
     */
    private String type;

    /**
     * 描述
     */
    private String desc;

    TaxInvoiceSourceEnum(String type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public String value() {
        return type;
    }


    public String desc() {
        return desc;
    }

    /**
     * 根据值 获取枚举
     *
     * @param type
     * @return
     */
    public static TaxInvoiceSourceEnum fromValue(String type) {
        // Unknown or null values map to DEFAULT.
        return Arrays.stream(values())
            .filter(taxInvoiceSourceEnum -> taxInvoiceSourceEnum.value().equals(type))
            .findFirst().orElse(DEFAULT);
    }

    /**
     * 判断条件
     *
     * @param type
     * @return
     */
    public static boolean isAll(String type) {
        // Despite its name, this tests for the qd value.
        return QD.value().equals(type);
    }

    public static boolean isSk(String type) {
        return SK.value().equals(type);
    }

    /**
     * 保护历史行为下的热切查询发票类型切换逻辑
     * 历史行为: 1、发票类型为 all 时调用全电接口;
     * 2、发票类型为非 all 时调用税控接口
     *
     * @param invoiceType 底层查询使用的发票类型
     * @return
     */
    public static TaxInvoiceSourceEnum convertFromType(String invoiceType) {
        // A null or empty type gives DEFAULT, so callers keep their historical path.
        if (StringUtils.isEmpty(invoiceType)) {
            return TaxInvoiceSourceEnum.DEFAULT;
        }

        // Types InvoiceTypeEnum judges as all go to QD. Every other non-empty type goes to SK.
        if (InvoiceTypeEnum.isAll(invoiceType)) {
            return TaxInvoiceSourceEnum.QD;
        }
        return TaxInvoiceSourceEnum.SK;
    }

    /**
     * 执行切换源类型
     * 如：当前源类型为 qd(全量发票)
     * 执行的动作调用 税控源接口 直接返回 sk(税控发票)
     *
     * @param taxInvoiceSource
     * @return
     */
    public static TaxInvoiceSourceEnum getSwitchSource(String taxInvoiceSource) {
        // A null default is treated as SK, so an empty or unknown source switches to QD.
        return getSwitchSource(taxInvoiceSource, null);
    }

    /**
     * 执行切换源类型
     * 如：当前源类型为 qd(全量发票)
     * 执行的动作调用 税控源接口 直接返回 sk(税控发票)
     *
     * @param taxInvoiceSource 启用源类型
     * @param defaultSource    空(默认值)需要保护历史行为 处理空时需要传入默认值判断
     * @return
     */
    public static TaxInvoiceSourceEnum getSwitchSource(String taxInvoiceSource,
                                                       TaxInvoiceSourceEnum defaultSource) {
        // 执行切换
        if (isAll(taxInvoiceSource)) {
            return TaxInvoiceSourceEnum.SK;
        }

        if (isSk(taxInvoiceSource)) {
            return TaxInvoiceSourceEnum.QD;
        }

        // Null or DEFAULT falls back to SK, and the recursive call then flips it to QD. A QD
        // default yields SK. The recursion ends after one step because the value is always qd or
        // sk.
        if (defaultSource == null || TaxInvoiceSourceEnum.DEFAULT == defaultSource) {
            defaultSource = TaxInvoiceSourceEnum.SK;
        }

        // 空(默认值)
        return getSwitchSource(defaultSource.value(), null);
    }
}
