/*
 * Stand-in for BeanUtil of the maker's coop rule center client library, which cannot be had here.
 */
package com.calnelor.ant.coop.rule.center.client.utils;

import org.springframework.beans.BeanUtils;

public class BeanUtil {

    public static void copyProperties(Object source, Object target) {
        BeanUtils.copyProperties(source, target);
    }
}
