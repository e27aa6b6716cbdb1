/*
 * Delegates to Spring's copyProperties; the qualified name avoids a clash with this class's own
 * simple name.
 */
package com.calnelor.coop.common.utils;

public class BeanUtils {

    /**
     * 复制同名且类型兼容的属性
     */
    public static void copyProperties(Object source, Object target) {
        org.springframework.beans.BeanUtils.copyProperties(source, target);
    }
}
