/*
 * Keeps a seller query tag per thread, so code on the same thread can read it without passing it
 * along; callers put, then read, then clearContext.
 */
package com.calnelor.coop.mix.config;

import com.calnelor.coop.mix.common.enums.SellerQueryTagEnum;

public class SellerQueryHolder {

    private static ThreadLocal<SellerQueryTagEnum> contextThreadLocal = new ThreadLocal<>();

    private SellerQueryHolder() {
        // hidden
    }

    /**
     * @return check if query tag is available
     */
    public static boolean available() {
        // Returns false on a thread where nothing was put, or after clearContext.
        return contextThreadLocal.get() != null;
    }

    /**
     * 存储上下文
     * @param queryTagEnum
     */
    public static void put(SellerQueryTagEnum queryTagEnum) {
        contextThreadLocal.set(queryTagEnum);
    }

    /**
     * 获取上下文
     */
    public static SellerQueryTagEnum get() {
        return contextThreadLocal.get();
    }

    public static void clearContext() {
        // Removing the entry keeps reused threads from carrying the tag into later, unrelated
        // work.
        contextThreadLocal.remove();
    }
}
