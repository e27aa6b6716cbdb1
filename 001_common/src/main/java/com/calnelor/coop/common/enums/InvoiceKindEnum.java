/*
 * Invoice kinds keyed by short lowercase codes. fromValue turns a code into a constant, the is*
 * helpers classify raw code strings, and specialToNormal turns a special kind into its ordinary
 * counterpart. convertFromType maps an InvoiceTypeEnum code onto a kind, with getKindValueByType
 * as its non-throwing wrapper.
 */
package com.calnelor.coop.common.enums;

import java.util.stream.Stream;

/**
 * 发票种类：c-增值税纸质普通 s-增值税纸质专用 ce-增值税电子普通 se-增值税电子专用 v-机动车销售统一发票
 * vs-二手车销售统一发票 ju-增值税普通发票(卷票)
 *
 **/
public enum InvoiceKindEnum {
    /**
     * 增值税普通发票 c
     */
    NORMAL("c", "纸质发票（增值税普通发票）"),

    /**
     * 增值税专用发票 s
     */
    SPECIAL("s", "纸质发票（增值税专用发票）"),

    /**
     * 增值税电子普通发票 ce
     */
    ELECTRONIC("ce", "电子发票（增值税普通发票）"),

    /**
     * 增值税电子专用发票 se
     */
    ELECTRONIC_SPECIAL("se", "电子发票（增值税专用发票）"),

    /**
     * 机动车销售统一发票 v
     */
    VEHICLE("v", "机动车销售统一发票"),

    /**
     * 二手车销售统一发票 vs
     */
    SECOND_HAND_VEHICLE("vs", "二手车销售统一发票"),

    /**
     * 增值税普通发票 卷票 ju
     */
    NORMAL_ROLL("ju", "增值税普通发票（卷票）"),
    ;

    private String type;
    private String desc;

    InvoiceKindEnum(String type, String desc) {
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
     * 根据type出获取对象枚举
     *
     * @param value
     * @return
     * @throws RuntimeException
     */
    public static InvoiceKindEnum fromValue(String value) throws RuntimeException {
        // Case-insensitive, so "CE" resolves to ELECTRONIC; an unmatched or null value throws
        // RuntimeException.
        return Stream.of(InvoiceKindEnum.values())
                .filter(t -> t.value().equalsIgnoreCase(value)).findFirst()
                .orElseThrow(() -> new RuntimeException("不存在对应类型的票种"));
    }

    /**
     * 是否为增值税普通发票
     *
     * @param invoiceKind
     * @return
     */
    public static boolean isNormal(String invoiceKind) {
        // Unlike fromValue, these helpers compare case-sensitively and return false for null, so
        // only the exact codes "c", "ce" and "ju" count here.
        return NORMAL.value().equals(invoiceKind) || ELECTRONIC.value().equals(invoiceKind) || NORMAL_ROLL.value().equals(invoiceKind);
    }

    /**
     * 是否为增值税专用发票
     *
     * @param invoiceKind
     * @return
     */
    public static boolean isSpecial(String invoiceKind) {
        return SPECIAL.value().equals(invoiceKind) || ELECTRONIC_SPECIAL.value().equals(invoiceKind);
    }

    /**
     * 是否为电子票
     *
     * @param invoiceKind
     * @return
     */
    public static boolean isElectronic(String invoiceKind) {
        return ELECTRONIC.value().equals(invoiceKind) || ELECTRONIC_SPECIAL.value().equals(invoiceKind);
    }

    /**
     * 专票转普票
     *
     * @param invoiceKind
     * @return
     */
    public static String specialToNormal(String invoiceKind) {
        // Paper special "s" becomes "c" and electronic special "se" becomes "ce"; any other value,
        // null included, comes back unchanged.
        if (SPECIAL.value().equals(invoiceKind)) {
            return NORMAL.value();
        }
        if (ELECTRONIC_SPECIAL.value().equals(invoiceKind)) {
            return ELECTRONIC.value();
        }

        return invoiceKind;
    }

    public static InvoiceKindEnum convertFromType(String invoiceType) {
        // Unknown type codes throw inside InvoiceTypeEnum.fromValue before the switch is reached.
        InvoiceTypeEnum invoiceTypeEnum = InvoiceTypeEnum.fromValue(invoiceType);
        switch (invoiceTypeEnum) {
            // Fully-electronic types share a kind with their ordinary counterparts; for example,
            // type "qc" (ALL_ELECTRONIC) gives kind ELECTRONIC, value "ce".
            case NORMAL:
            case ALL_NORMAL:
                return NORMAL;
            case SPECIAL:
            case ALL_SPECIAL:
                return SPECIAL;
            case ELECTRONIC:
            case ALL_ELECTRONIC:
                return ELECTRONIC;
            case ELECTRONIC_SPECIAL:
            case ALL_ELECTRONIC_SPECIAL:
                return ELECTRONIC_SPECIAL;

            case NORMAL_ROLL:
                return NORMAL_ROLL;

            case VEHICLE:
                return VEHICLE;
            case SECOND_HAND_VEHICLE:
                return SECOND_HAND_VEHICLE;
            default:
                // Types with no kind, such as "t", "ct", "y" and "cp", land here and throw.
                throw new RuntimeException(String.format("发票类型【%s】无对应发票票种", invoiceType));
        }
    }

    public static String getKindValueByType(String invoiceType) {
        try {
            // Any failure from convertFromType, including an unknown or kindless type, becomes
            // null; for example, "t" returns null.
            return convertFromType(invoiceType).value();
        } catch (Exception e) {
            return null;
        }
    }
}
