/*
 * A no-result callback, used as a branch of MixCanaryUtils' void execute.
 */
package com.calnelor.coop.mix.utils;

@FunctionalInterface
public interface CanaryVoidCall {

  void apply();
}
