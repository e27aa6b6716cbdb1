/*
 * A value-returning callback, used as one branch of MixCanaryUtils.execute.
 */
package com.calnelor.coop.mix.utils;

@FunctionalInterface
public interface CanaryCall<T> {

  T apply();
}
