/*
 * Enumerates the special business item types, each carrying an internal code, a description, a
 * coop code and a tax code, and converts between these columns. Each from* lookup scans constants
 * in declaration order and falls back to NORMAL when nothing matches, including null input.
 * Predicates come in pairs: the instance forms compare constant identity, while the string forms
 * compare against selected code columns, so the same business can test differently depending on
 * which column the caller holds.
 */
package com.calnelor.coop.common.enums;

import java.util.Arrays;

/**
 * 特殊业务类型
 * 特殊业务
 * 01 成品油
 * 矿产品
 * 03 建筑服务
 * 04 货物运输服务
 * 05 不动产销售
 * 06 不动产经营租赁服务
 * 09 旅客运输服务
 * 12 自产农产品销售
 *
 * @see SpecialInvoiceFlagEnum
 */
public enum ItemTypeCodeEnum {
    // 常规分类,默认
    NORMAL("", "非特殊业务类型", "", ""),
    // 成品油
    OIL("01", "成品油", "CPY", "CPY"),
    // 矿产品
    MINERALS("", "矿产品", "KCP", "KCP"),
    // 建筑服务
    BUILDING("03", "建筑服务", "03", "JZFW"),
    // 货物运输服务
    CARGO_TRANSPORT("04", "货物运输服务", "04", "HWYS"),
    // 不动产销售
    PROPERTY_SALE("05", "不动产销售", "05", "BDCXS"),
    // 不动产经营租赁服务
    PROPERTY_RENT("06", "不动产经营租赁服务", "06", "BDCZL"),
    // 旅客运输服务
    TRAVELLER_TRANSPORT("09", "旅客运输服务", "09", ""),
    // 自产农产品销售
    SELF_AGRICULTURAL_PRODUCTS_SALE("12", "自产农产品销售", "12", "");
    ;

    private final String code;
    private final String desc;
    private final String coopCode;
    private final String taxCode;

    /**
     * NORMAL is declared before MINERALS and both have an empty internal code, so fromCode("")
     * returns NORMAL and MINERALS cannot be reached through this lookup.
     */
    public static ItemTypeCodeEnum fromCode(String code) {
        return Arrays.stream(values())
            .filter(itemTypeCodeEnum -> itemTypeCodeEnum.getCode().equals(code))
            .findFirst().orElse(NORMAL);
    }


    public static ItemTypeCodeEnum fromCoopCode(String coopCode) {
        return Arrays.stream(values())
            .filter(itemTypeCodeEnum -> itemTypeCodeEnum.getCoopCode().equals(coopCode))
            .findFirst().orElse(NORMAL);
    }

    /**
     * TRAVELLER_TRANSPORT and SELF_AGRICULTURAL_PRODUCTS_SALE share NORMAL's empty tax code, so
     * fromTaxCode("") gives NORMAL.
     */
    public static ItemTypeCodeEnum fromTaxCode(String taxCode) {
        return Arrays.stream(values())
                .filter(itemTypeCodeEnum -> itemTypeCodeEnum.getTaxCode().equals(taxCode))
                .findFirst().orElse(NORMAL);
    }

    public static ItemTypeCodeEnum fromDesc(String desc) {
        return Arrays.stream(values())
            .filter(itemTypeCodeEnum -> itemTypeCodeEnum.getDesc().equals(desc))
            .findFirst().orElse(NORMAL);
    }


    public boolean isCpy() {
        return OIL == this;
    }

    public static boolean isCpy(String code){
        // Accepts either the internal code "01" or the coop code "CPY".
        return OIL.getCode().equals(code) || OIL.getCoopCode().equals(code);
    }


    public boolean isKcp() {
        return MINERALS == this;
    }

    public static boolean isKcp(String code) {
        // Only the coop code "KCP" is checked, since MINERALS has an empty internal code.
        return MINERALS.getCoopCode().equals(code);
    }

    public boolean isTaxCodeSpecialType() {
        return isCpy() || isKcp();
    }

    public static boolean isTaxCodeSpecialType(String code) {
        return isCpy(code) || isKcp(code);
    }

    public boolean isNormal() {
        return NORMAL == this;
    }

    public static boolean isNormal(String code) {
        return NORMAL.getCode().equals(code);
    }

    public boolean isSpecial() {
        return NORMAL != this;
    }

    public static boolean isSpecial(String code) {
        // Compares only the internal code column: "" gives false and "03" gives true.
        return !NORMAL.getCode().equals(code);
    }

    public boolean isNewSpecial() {
        return NORMAL != this && OIL != this && MINERALS != this;
    }

    public static boolean isNewSpecial(String code) {
        // Example: "03" passes all three checks and gives true, while "01" and "KCP" are excluded
        // as oil and minerals.
        return isSpecial(code) && !isCpy(code) && !isKcp(code);
    }

    /**
     * 是否需要填写特定业务信息
     * 自产农产品不需要填写
     *
     * @return
     */
    public boolean needSpecialInfo() {
        return isNewSpecial() && SELF_AGRICULTURAL_PRODUCTS_SALE != this;
    }

    public static boolean needSpecialInfo(String code) {
        // Example: "12" gives false because of the final check, while "09" gives true.
        return isNewSpecial(code) && !SELF_AGRICULTURAL_PRODUCTS_SALE.getCode().equals(code);
    }


    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getCoopCode() {
        return coopCode;
    }

    public String getTaxCode() {
        return taxCode;
    }

    ItemTypeCodeEnum(final String code, final String desc, final String coopCode, final String taxCode) {
        this.code = code;
        this.desc = desc;
        this.coopCode = coopCode;
        this.taxCode = taxCode;
    }


}
