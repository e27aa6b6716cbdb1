/*
 * Lists invoice flag codes, each with a description and an invoice style type; fromCode scans in
 * declaration order and returns NORMAL when no code matches, null included. The static is* checks
 * compare a raw code string with the codes of one or more constants.
 */
package com.calnelor.coop.common.enums;

import java.util.Arrays;

/**
 * 票种标记
 *
 * @see ItemTypeCodeEnum
 */
public enum SpecialInvoiceFlagEnum {
    // 常规分类,默认
    NORMAL("0", "非特殊业务", "00"),
    // 通行费
    TOLL("1", "通行费", "00"),
    // 成品油
    OIL("2", "成品油", "01"),
    // 区块链发票
    CHAIN("3", "区块链发票", "00"),
    // 机动车专票
    VEHICLE("4", "机动车专票", "00"),
    // 建筑服务
    BUILDING("5", "建筑服务", "03"),
    // 货物运输服务
    CARGO_TRANSPORT("6", "货物运输服务", "04"),
    // 不动产销售
    PROPERTY_SALE("7", "不动产销售", "05"),
    // 不动产经营租凭服务
    PROPERTY_RENT("8", "不动产经营租凭服务", "06"),
    // 矿产品
    MINERALS("9", "矿产品", "00"),
    // 自产农产品销售
    SELF_AGRICULTURAL_PRODUCTS_SALE("10", "自产农产品销售", "12");
    ;

    private final String code;
    private final String desc;
    /**
     * For oil, building, cargo transport, property sale, property rent and self-produced
     * agricultural sales this equals ItemTypeCodeEnum's internal code for the same business, e.g.
     * BUILDING carries "03"; the other five flags carry "00".
     */
    private final String qdInvoiceStyleType;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getQdInvoiceStyleType() {
        return qdInvoiceStyleType;
    }

    public static SpecialInvoiceFlagEnum fromCode(String code) {
        return Arrays.stream(SpecialInvoiceFlagEnum.values())
                .filter(specialInvoiceFlagEnum -> specialInvoiceFlagEnum.getCode().equals(code))
                .findFirst().orElse(NORMAL);
    }

    SpecialInvoiceFlagEnum(final String code, final String desc, final String qdInvoiceStyleType) {
        this.code = code;
        this.desc = desc;
        this.qdInvoiceStyleType = qdInvoiceStyleType;
    }

    public static boolean isOil(String code) {
        return OIL.getCode().equals(code);
    }

    public static boolean isMinerals(String code) {
        return MINERALS.getCode().equals(code);
    }

    public static boolean isBlockChain(String code) {
        return CHAIN.getCode().equals(code);
    }

    /**
     * 与货物与服务税收分类编码分类一致的特殊业务
     *
     * @param code
     * @return
     */
    public static boolean isNewSpecial(String code) {
        // Matches flag codes "5" to "8" and "10"; "9" (minerals) and "2" (oil) give false.
        return BUILDING.getCode().equals(code) || CARGO_TRANSPORT.getCode().equals(code) ||
                PROPERTY_RENT.getCode().equals(code) || PROPERTY_SALE.getCode().equals(code) ||
                SELF_AGRICULTURAL_PRODUCTS_SALE.getCode().equals(code);
    }

}
