/*
 * Checks ItemTypeCodeEnum's lookups by code, coop code, tax code and description, each of which
 * falls back to NORMAL, along with its checks on values and on strings. It also checks how
 * SpecialInvoiceFlagEnum's codes and qd invoice style types line up with it. NORMAL, OIL and
 * MINERALS are the old types, and every other value counts as new special.
 */
package com.calnelor.coop.common.enums;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class ItemTypeCodeEnumTest {

    @Test
    void lookupsFallBackToNormal() {
        assertThat(ItemTypeCodeEnum.fromCode("03")).isEqualTo(ItemTypeCodeEnum.BUILDING);
        assertThat(ItemTypeCodeEnum.fromCode("")).isEqualTo(ItemTypeCodeEnum.NORMAL);
        assertThat(ItemTypeCodeEnum.fromCode(null)).isEqualTo(ItemTypeCodeEnum.NORMAL);
        assertThat(ItemTypeCodeEnum.fromCoopCode("KCP")).isEqualTo(ItemTypeCodeEnum.MINERALS);
        assertThat(ItemTypeCodeEnum.fromTaxCode("BDCZL")).isEqualTo(ItemTypeCodeEnum.PROPERTY_RENT);
        assertThat(ItemTypeCodeEnum.fromTaxCode("")).isEqualTo(ItemTypeCodeEnum.NORMAL);
        assertThat(ItemTypeCodeEnum.fromDesc("矿产品")).isEqualTo(ItemTypeCodeEnum.MINERALS);
        assertThat(ItemTypeCodeEnum.fromDesc("x")).isEqualTo(ItemTypeCodeEnum.NORMAL);
    }

    @Test
    void checksOnValues() {
        assertThat(ItemTypeCodeEnum.OIL.isCpy()).isTrue();
        assertThat(ItemTypeCodeEnum.MINERALS.isKcp()).isTrue();
        for (ItemTypeCodeEnum e : ItemTypeCodeEnum.values()) {
            // needSpecialInfo follows isNewSpecial except for SELF_AGRICULTURAL_PRODUCTS_SALE,
            // which is new special yet needs no extra info.
            boolean old = e == ItemTypeCodeEnum.NORMAL || e == ItemTypeCodeEnum.OIL || e == ItemTypeCodeEnum.MINERALS;
            assertThat(e.isNewSpecial()).as(e.name()).isEqualTo(!old);
            assertThat(e.needSpecialInfo()).as(e.name())
                    .isEqualTo(!old && e != ItemTypeCodeEnum.SELF_AGRICULTURAL_PRODUCTS_SALE);
            // Values with an empty code are skipped, because an empty string answers false in the
            // string checks.
            if (!e.getCode().isEmpty()) { // the string forms agree with the values on their codes
                assertThat(ItemTypeCodeEnum.isNewSpecial(e.getCode())).as(e.name()).isEqualTo(e.isNewSpecial());
                assertThat(ItemTypeCodeEnum.needSpecialInfo(e.getCode())).as(e.name()).isEqualTo(e.needSpecialInfo());
            }
        }
    }

    @Test
    void checksOnStrings() {
        assertThat(ItemTypeCodeEnum.isCpy("01")).isTrue();
        // isCpy accepts both the numeric code 01 and the coop code CPY.
        assertThat(ItemTypeCodeEnum.isCpy("CPY")).isTrue();
        assertThat(ItemTypeCodeEnum.isKcp("KCP")).isTrue();
        assertThat(ItemTypeCodeEnum.isKcp("")).isFalse();
        // The coop codes of the old types are not new special, while an unmapped code such as 99
        // is.
        assertThat(ItemTypeCodeEnum.isNewSpecial("CPY")).isFalse();
        assertThat(ItemTypeCodeEnum.isNewSpecial("KCP")).isFalse();
        assertThat(ItemTypeCodeEnum.isNewSpecial("")).isFalse();
        assertThat(ItemTypeCodeEnum.isNewSpecial("99")).isTrue();
        assertThat(ItemTypeCodeEnum.needSpecialInfo("12")).isFalse();
        assertThat(ItemTypeCodeEnum.needSpecialInfo("")).isFalse();
        assertThat(ItemTypeCodeEnum.needSpecialInfo("04")).isTrue();
    }

    @Test
    void specialInvoiceFlags() {
        assertThat(SpecialInvoiceFlagEnum.fromCode("10")).isEqualTo(SpecialInvoiceFlagEnum.SELF_AGRICULTURAL_PRODUCTS_SALE);
        assertThat(SpecialInvoiceFlagEnum.fromCode("11")).isEqualTo(SpecialInvoiceFlagEnum.NORMAL);
        assertThat(SpecialInvoiceFlagEnum.fromCode(null)).isEqualTo(SpecialInvoiceFlagEnum.NORMAL);
        assertThat(SpecialInvoiceFlagEnum.isOil("2")).isTrue();
        // isOil takes flag codes, so 2 passes while the item code 01 does not.
        assertThat(SpecialInvoiceFlagEnum.isOil("01")).isFalse();
        assertThat(SpecialInvoiceFlagEnum.isMinerals("9")).isTrue();
        assertThat(SpecialInvoiceFlagEnum.isMinerals("KCP")).isFalse();
        assertThat(SpecialInvoiceFlagEnum.isBlockChain("3")).isTrue();
        for (SpecialInvoiceFlagEnum f : SpecialInvoiceFlagEnum.values()) {
            String style = f.getQdInvoiceStyleType();
            // A flag is new special exactly when its qd invoice style type is neither 00 nor 01;
            // every flag needs a non-null style type, or the equals call here throws.
            assertThat(SpecialInvoiceFlagEnum.isNewSpecial(f.getCode())).as(f.name())
                    .isEqualTo(!style.equals("00") && !style.equals("01"));
            if (!style.equals("00")) { // a shared business type carries the item type's code
                // fromCode falls back to NORMAL, so a style type that names no item type would
                // pass only for the NORMAL flag.
                assertThat(ItemTypeCodeEnum.fromCode(style).name()).isEqualTo(f.name());
            }
        }
    }
}
