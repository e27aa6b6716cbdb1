/*
 * Walks from the given class up through its superclasses, stopping before Object. The nearest
 * declaration wins, and a null class yields null.
 */
package com.calnelor.coop.common.utils;

import java.lang.reflect.Field;

public class ReflectUtils {

    /**
     * 获取类或其父类中声明的属性，不存在时返回null
     */
    public static Field getDeclaredField(Class<?> clazz, String fieldName) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                // 继续查找父类
            }
        }
        return null;
    }
}
