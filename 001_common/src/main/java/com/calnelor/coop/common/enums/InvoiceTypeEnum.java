/*
 * Invoice types keyed by short codes, a finer split than InvoiceKindEnum that also separates the
 * fully-electronic "all" codes (qc, cz, qs, sz) from the older ones. fromValue resolves a code,
 * the is* predicates classify raw strings, and special(), normal(), electronic() and all() return
 * the same groupings as code lists. convertFromKingAndSource maps the other way from
 * InvoiceKindEnum, choosing between "all" and ordinary types by asking TaxInvoiceSourceEnum about
 * the source. getTypeValueByKindAndSource wraps it to return null instead of throwing.
 */
package com.calnelor.coop.common.enums;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

/**
 * “c-增值税普通发票”,"s-增值税专用发票","v-机动车销售统一发票","ce-增值税电子普通发票","se-增值税电子专用发票",“t-通用机打发票”,“cz-全电增值税纸质普通发票”,“sz-全电增值税纸质专用发票”,"qc-全电增值税电子普通发票",“qs-全电增值税电子专用发票”
 *
 **/
public enum InvoiceTypeEnum {
    NORMAL("c", "增值税普通发票"),
    SPECIAL("s", "增值税专用发票"),
    VEHICLE("v", "机动车销售发票"),
    UNIVERSAL("t", "通用机打发票"),
    ELECTRONIC("ce", "增值税电子普通发票"),
    ALL_ELECTRONIC("qc", "全电增值税电子普通发票"),
    ALL_NORMAL("cz", "全电增值税纸质普通发票"),
    ELECTRONIC_SPECIAL("se", "增值税电子专用发票"),
    ALL_ELECTRONIC_SPECIAL("qs", "全电增值税电子专用发票"),
    ALL_SPECIAL("sz", "全电增值税纸质专用发票"),
    NORMAL_ROLL("ju", "增值税普通发票(卷票)"),
    NORMAL_TOLL("ct", "增值税电子普通发票(通行费)"),
    TRANSPORTATION("y", "运输业增值税专用发票"),
    SECOND_HAND_VEHICLE("vs", "二手车发票"),
    IMPORT_VAT_PAYMENT("cp","进口增值税缴款书发票");

    private final String type;

    private final String desc;

    InvoiceTypeEnum(String type, String description) {
        this.type = type;
        this.desc = description;
    }

    public String value() {
        return type;
    }

    public String desc() {
        return desc;
    }

    public static InvoiceTypeEnum fromValue(String value) throws RuntimeException {
       // Case-insensitive like InvoiceKindEnum.fromValue; an unknown or null code throws
       // RuntimeException.
       return Stream.of(InvoiceTypeEnum.values())
                .filter(t -> t.value().equalsIgnoreCase(value)).findFirst()
                .orElseThrow(() -> new RuntimeException("不存在对应类型的票"));
    }

    /**
     * 普通发票
     *
     * @param invoiceType
     * @return
     */
    public static boolean isNormal(String invoiceType) {
        // Case-sensitive and false for null; true only for "c", "ce", "ju", "qc" and "cz".
        return NORMAL.value().equals(invoiceType) || ELECTRONIC.value().equals(invoiceType) || NORMAL_ROLL.value().equals(invoiceType) || ALL_ELECTRONIC.value().equals(invoiceType) || ALL_NORMAL.value().equals(invoiceType);

    }

    /**
     * 专用发票
     *
     * @param invoiceType
     * @return
     */

    public static boolean isSpecial(String invoiceType) {
        // True for "s", "se", "qs" and "sz", the paper and electronic special types, old and new.
        return SPECIAL.value().equals(invoiceType) || ELECTRONIC_SPECIAL.value().equals(invoiceType) || ALL_ELECTRONIC_SPECIAL.value().equals(invoiceType) || ALL_SPECIAL.value().equals(invoiceType);

    }

    /**
     * 电子票
     *
     * @param invoiceType
     * @return
     */

    public static boolean isElectronic(String invoiceType) {
        // True for "ce", "se", "qc" and "qs"; the paper "all" codes "cz" and "sz" are not
        // included.
        return ELECTRONIC.value().equals(invoiceType) || ELECTRONIC_SPECIAL.value().equals(invoiceType) || ALL_ELECTRONIC.value().equals(invoiceType) || ALL_ELECTRONIC_SPECIAL.value().equals(invoiceType);

    }

    /**
     * 全电发票（电子票及纸票）
     *
     * @param invoiceType
     * @return
     */

    public static boolean isAll(String invoiceType) {
        // The "all" group covers both paper (cz, sz) and electronic (qc, qs) codes; isAllElectric
        // and isAllPaper split it in two.
        return ALL_ELECTRONIC.value().equals(invoiceType) || ALL_ELECTRONIC_SPECIAL.value().equals(invoiceType)|| ALL_NORMAL.value().equals(invoiceType) || ALL_SPECIAL.value().equals(invoiceType);

    }

    /**
     * 全电电子票
     *
     * @param invoiceType
     * @return
     */

    public static boolean isAllElectric(String invoiceType) {
        return ALL_ELECTRONIC.value().equals(invoiceType) || ALL_ELECTRONIC_SPECIAL.value().equals(invoiceType);

    }

    /**
     * 全电纸票
     *
     * @param invoiceType
     * @return
     */

    public static boolean isAllPaper(String invoiceType) {
        return ALL_NORMAL.value().equals(invoiceType) || ALL_SPECIAL.value().equals(invoiceType);

    }


    /**
     * 专用票类型列表
     */
    public static List<String> special(){
        // Same four codes isSpecial accepts; each call builds a new fixed-size list from
        // Arrays.asList, so adding or removing elements throws.
        return Arrays.asList(SPECIAL.value(),ELECTRONIC_SPECIAL.value(),ALL_ELECTRONIC_SPECIAL.value(),ALL_SPECIAL.value());
    }

    /**
     * 普通发票类型列表
     */
    public static List<String> normal(){
        // Same five codes isNormal accepts, in a different order.
        return Arrays.asList(NORMAL.value(),ALL_NORMAL.value(),ELECTRONIC.value(),ALL_ELECTRONIC.value(),NORMAL_ROLL.value());
    }

    /**
     * 电子发票
     */
    public static List<String> electronic(){
        // Same four codes isElectronic accepts.
        return Arrays.asList(ELECTRONIC.value(),ELECTRONIC_SPECIAL.value(),ALL_ELECTRONIC.value(),ALL_ELECTRONIC_SPECIAL.value());
    }

    /**
     * 所有新型发票
     */
    public static List<String> all(){
        // Same four codes isAll accepts.
        return Arrays.asList(ALL_NORMAL.value(),ALL_SPECIAL.value(),ALL_ELECTRONIC.value(),ALL_ELECTRONIC_SPECIAL.value());
    }

    public static InvoiceTypeEnum convertFromKingAndSource(String invoiceKind, String source) {

        // The kind is resolved first, so an unknown kind throws before the source is looked at.
        InvoiceKindEnum invoiceKindEnum = InvoiceKindEnum.fromValue(invoiceKind);
        // The "all" source is checked first, so it takes precedence for any source both methods
        // accept; under it only the four VAT kinds map, each to its fully-electronic type, e.g.
        // kind "ce" gives ALL_ELECTRONIC, value "qc".
        if (TaxInvoiceSourceEnum.isAll(source)) {
            if (InvoiceKindEnum.NORMAL.equals(invoiceKindEnum)) {
                return InvoiceTypeEnum.ALL_NORMAL;
            }
            if (InvoiceKindEnum.SPECIAL.equals(invoiceKindEnum)) {
                return InvoiceTypeEnum.ALL_SPECIAL;
            }
            if (InvoiceKindEnum.ELECTRONIC.equals(invoiceKindEnum)) {
                return InvoiceTypeEnum.ALL_ELECTRONIC;
            }
            if (InvoiceKindEnum.ELECTRONIC_SPECIAL.equals(invoiceKindEnum)) {
                return InvoiceTypeEnum.ALL_ELECTRONIC_SPECIAL;
            }
        } else if (TaxInvoiceSourceEnum.isSk(source)) {
            // Under this source the seven kinds map to the type of the same name; for example, "v"
            // gives VEHICLE.
            if (InvoiceKindEnum.NORMAL.equals(invoiceKindEnum)) {
                return InvoiceTypeEnum.NORMAL;
            }
            if (InvoiceKindEnum.SPECIAL.equals(invoiceKindEnum)) {
                return InvoiceTypeEnum.SPECIAL;
            }
            if (InvoiceKindEnum.ELECTRONIC.equals(invoiceKindEnum)) {
                return InvoiceTypeEnum.ELECTRONIC;
            }
            if (InvoiceKindEnum.ELECTRONIC_SPECIAL.equals(invoiceKindEnum)) {
                return InvoiceTypeEnum.ELECTRONIC_SPECIAL;
            }
            if (InvoiceKindEnum.VEHICLE.equals(invoiceKindEnum)) {
                return InvoiceTypeEnum.VEHICLE;
            }
            if (InvoiceKindEnum.SECOND_HAND_VEHICLE.equals(invoiceKindEnum)) {
                return InvoiceTypeEnum.SECOND_HAND_VEHICLE;
            }
            if (InvoiceKindEnum.NORMAL_ROLL.equals(invoiceKindEnum)) {
                return InvoiceTypeEnum.NORMAL_ROLL;
            }

        }

        // Reached by kinds with no match in the chosen branch, such as "v" under the "all" source,
        // and by sources neither method accepts.
        throw new RuntimeException(String.format("发票票种【%s】+国税发票来源【%s】无法转换成发票类型", invoiceKind, source));
    }

    public static String getTypeValueByKindAndSource(String invoiceKind, String taxInvoiceSource) {
        try {
            // Any failure, from an unknown kind to an unmapped kind and source pair, is turned
            // into null.
            return convertFromKingAndSource(invoiceKind,taxInvoiceSource).value();
        } catch (Exception e) {
            return null;
        }
    }
}
