/*
 * Runs each CommonTools overload against edge inputs: the first test pins the null and empty
 * fallbacks for Date, String, Integer and Long, the second the tax-rate scaling, lenient parsing
 * and the id check.
 */
package com.calnelor.coop.mix.utils;

import static org.assertj.core.api.Assertions.assertThat;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.jupiter.api.Test;

class CommonToolsTest {

    @Test
    void defaults() {
        // Four hours past the epoch in milliseconds; null and the epoch itself both map to it.
        Date floor = new Date(4 * 60 * 60 * 1000L);
        assertThat(CommonTools.getOrDefault((Date) null)).isEqualTo(floor);
        assertThat(CommonTools.getOrDefault(new Date(0))).isEqualTo(floor);
        assertThat(CommonTools.getOrDefault(floor)).isEqualTo(floor);
        Date now = new Date();
        // A later date is returned as the same instance, hence isSameAs.
        assertThat(CommonTools.getOrDefault(now)).isSameAs(now);
        assertThat(CommonTools.getOrDefault((String) null)).isEqualTo("");
        assertThat(CommonTools.getOrDefault("", "d")).isEqualTo("d");
        // Only an empty string takes the default; a single space is kept.
        assertThat(CommonTools.getOrDefault(" ", "d")).isEqualTo(" ");
        assertThat(CommonTools.getOrDefault((Integer) null)).isEqualTo(0);
        assertThat(CommonTools.getOrDefault(null, 7)).isEqualTo(7);
        assertThat(CommonTools.getOrDefault(5, 7)).isEqualTo(5);
        assertThat(CommonTools.getOrDefault((Long) null)).isEqualTo(0L);
        assertThat(CommonTools.getOrDefault(9L)).isEqualTo(9L);
    }

    @Test
    void conversions() {
        assertThat(CommonTools.formatTaxRate(null)).isNull();
        assertThat(CommonTools.formatTaxRate(new BigDecimal("0.130")).toPlainString()).isEqualTo("0.13");
        // At least two decimals, extra trailing zeros dropped: 0.1 pads to 0.10 while 0.0650 trims
        // to 0.065.
        assertThat(CommonTools.formatTaxRate(new BigDecimal("0.1")).toPlainString()).isEqualTo("0.10");
        assertThat(CommonTools.formatTaxRate(new BigDecimal("10")).toPlainString()).isEqualTo("10.00");
        assertThat(CommonTools.formatTaxRate(new BigDecimal("0.0650")).toPlainString()).isEqualTo("0.065");
        assertThat(CommonTools.toBigDecimal("1.50")).isEqualByComparingTo("1.5");
        assertThat(CommonTools.toBigDecimal("abc")).isEqualTo(BigDecimal.ZERO);
        assertThat(CommonTools.toBigDecimal(null)).isEqualTo(BigDecimal.ZERO);
        assertThat(CommonTools.toLong("12")).isEqualTo(12L);
        // A decimal string gives 0, the same as null.
        assertThat(CommonTools.toLong("1.5")).isEqualTo(0L);
        assertThat(CommonTools.toLong(null)).isEqualTo(0L);
        assertThat(CommonTools.isEdit(1L)).isTrue();
        assertThat(CommonTools.isEdit(0L)).isFalse();
        // Only a positive id counts as an edit.
        assertThat(CommonTools.isEdit(-1L)).isFalse();
        assertThat(CommonTools.isEdit(null)).isFalse();
    }
}
