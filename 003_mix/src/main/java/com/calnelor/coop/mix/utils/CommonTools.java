/*
 * Static helpers for null and empty defaulting, lenient number parsing and tax-rate scale
 * normalisation. The parse helpers fall back to zero instead of throwing.
 */
package com.calnelor.coop.mix.utils;

import java.math.BigDecimal;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class CommonTools {

  /**
   * Four hours after the epoch, 14,400,000 ms; a null date, or any date before this one, is
   * replaced by it.
   */
  private static final Date DEFAULT_DATE = new Date(4 * 60 * 60 * 1000);
  private static final Integer DEFAULT_INT_ZERO = 0;
  private static final Long DEFAULT_LONG_ZERO = 0L;

  public static Date getOrDefault(Date date) {
    return date != null && !date.before(DEFAULT_DATE) ? date : DEFAULT_DATE;
  }

  public static String getOrDefault(String str) {
    return getOrDefault(str, "");
  }

  public static String getOrDefault(String str, String defaultValue) {
    // Uses commons-lang isEmpty, so null and "" get the default while " " is returned unchanged.
    return StringUtils.isEmpty(str) ? defaultValue : str;
  }

  public static Integer getOrDefault(Integer number) {
    return getOrDefault(number, DEFAULT_INT_ZERO);
  }

  public static Integer getOrDefault(Integer number, Integer defaultValue) {
    return number == null ? defaultValue : number;
  }

  public static Long getOrDefault(Long number) {
    return number == null ? DEFAULT_LONG_ZERO : number;
  }

  /**
   * Any parse failure, including null input, yields BigDecimal.ZERO.
   */
  public static BigDecimal toBigDecimal(String numStr) {
    try {
      return new BigDecimal(numStr);
    } catch (Exception e) {
      return BigDecimal.ZERO;
    }
  }

  public static BigDecimal formatTaxRate(BigDecimal taxRate){
    if(null == taxRate){
      return null;
    }
    // Strips trailing zeros first, then pads to scale 2. For example, 0.1300 becomes 0.13 and 1
    // becomes 1.00. 10 strips to 1E+1 and becomes 10.00, and 0.125 keeps scale 3.
    taxRate = taxRate.stripTrailingZeros();
    if(taxRate.scale() < 2){
      taxRate = taxRate.setScale(2, BigDecimal.ROUND_HALF_UP);
    }
    return taxRate;
  }

  /**
   * Only a positive id counts; null, 0 and negatives give false.
   */
  public static boolean isEdit(Long id) {
    return id != null && id > 0;
  }

  /**
   * Null or non-numeric text yields 0L.
   */
  public static Long toLong(String numStr) {
    try {
      return Long.parseLong(numStr);
    } catch (Exception e) {
    }
    return 0L;
  }
}
