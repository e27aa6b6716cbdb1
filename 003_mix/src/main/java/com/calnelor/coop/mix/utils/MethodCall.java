/*
 * Single-method interface returning a T, so a lambda can wrap any call.
 */
package com.calnelor.coop.mix.utils;

@FunctionalInterface
public interface MethodCall<T> {
  public T call();
}
