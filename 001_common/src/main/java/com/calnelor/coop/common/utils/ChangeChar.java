/*
 * Converts camelCase to snake_case one character at a time.
 */
package com.calnelor.coop.common.utils;

/**
 * 驼峰与下划线转换
 */
public class ChangeChar {

    /**
     * 驼峰转下划线，如 createTime 转为 create_time
     */
    public static String humpToLine(String str) {
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            // Every uppercase letter gets its own underscore, so CreateTime becomes _create_time
            // and userID becomes user_i_d.
            if (Character.isUpperCase(c)) {
                sb.append('_').append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
