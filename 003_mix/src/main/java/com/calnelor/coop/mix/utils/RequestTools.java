/*
 * Passes the value to the setter only when the predicate accepts it. For example, with a non-null
 * predicate, a null value leaves the target untouched.
 */
package com.calnelor.coop.mix.utils;

import java.util.function.Consumer;
import java.util.function.Predicate;

public class RequestTools {

    /**
     * 值满足条件时交给 setter
     */
    public static <T> void setObject(Predicate<T> predicate, Consumer<T> setter, T value) {
        if (predicate.test(value)) {
            setter.accept(value);
        }
    }
}
