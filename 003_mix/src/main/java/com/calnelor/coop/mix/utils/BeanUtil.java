/*
 * Copies invoice properties from source to target by handing both to the project's
 * BeanUtils.copyProperties.
 */
package com.calnelor.coop.mix.utils;

import com.calnelor.coop.common.utils.BeanUtils;

public class BeanUtil {

    /**
     * 发票属性复制
     */
    public static void copyInvoiceProperties(Object source, Object target) {
        BeanUtils.copyProperties(source, target);
    }
}
