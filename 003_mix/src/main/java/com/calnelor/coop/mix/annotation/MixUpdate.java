/*
 * Marker annotation holding an optional string value, empty by default.
 */
package com.calnelor.coop.mix.annotation;

public @interface MixUpdate {
  String value() default "";
}
