/*
 * Guard helpers on top of Spring's Assert that throw CoopMixException instead of Spring's
 * exceptions when a value is null or empty, or a condition fails. Overloads taking an IResultCode
 * or a message build the exception before the check runs. They then delegate to the overload that
 * takes a ready CoopMixException, which throws that exact instance.
 */
package com.calnelor.coop.mix.utils;

import com.calnelor.coop.mix.common.exception.CoopMixException;
import com.calnelor.coop.common.client.ws.IResultCode;

import java.util.List;

import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

public class AssertTools extends Assert {

  public static void notNull(Object object, IResultCode resultCode) {
    notNull(object, new CoopMixException(resultCode));
  }

  public static void notNull(Object object, CoopMixException e) {
    if (object == null) {
      throw e;
    }
  }

  public static void notNull(Object object, String errMsg) {
    if (object == null) {
      throw new CoopMixException(errMsg);
    }
  }

  public static void notEmpty(Object object, IResultCode resultCode) {
    notEmpty(object, new CoopMixException(resultCode));
  }

  public static void notEmpty(List list, IResultCode resultCode) {
    notEmpty(list, new CoopMixException(resultCode));
  }

  public static void isTrue(boolean expression, IResultCode resultCode) {
    isTrue(expression, new CoopMixException(resultCode));
  }

  public static void isTrue(boolean expression, String errMsg) {
    isTrue(expression, new CoopMixException(errMsg));
  }

  /**
   * Uses Spring StringUtils.isEmpty, which is true for null and the empty string; any other
   * object, such as a blank string or a non-String value, passes.
   */
  public static void notEmpty(Object object, CoopMixException e) {
    if (StringUtils.isEmpty(object)) {
      throw e;
    }
  }

  /**
   * A List argument binds to this overload rather than the Object one, so a null or size-zero list
   * fails here.
   */
  public static void notEmpty(List list, CoopMixException e) {
    if (null == list || list.isEmpty()) {
      throw e;
    }
  }

  public static void isTrue(boolean expression, CoopMixException e) {
    if (!expression) {
      throw e;
    }
  }

  public static void isFalse(boolean expression, CoopMixException e) {
    if (expression) {
      throw e;
    }
  }

  public static void isFalse(boolean expression, IResultCode resultCode) {
    isFalse(expression, new CoopMixException(resultCode));
  }

  public static void isFalse(boolean expression, String errMsg) {
    isFalse(expression, new CoopMixException(errMsg));
  }
}
