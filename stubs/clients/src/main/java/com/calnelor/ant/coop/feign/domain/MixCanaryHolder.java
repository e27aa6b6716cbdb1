/*
 * Stand-in for MixCanaryHolder of the maker's coop feign library, which cannot be had here.
 */
package com.calnelor.ant.coop.feign.domain;

public class MixCanaryHolder {

    private static final ThreadLocal<MixCanaryInfo> CONTEXT = new ThreadLocal<>();

    public static MixCanaryInfo get() {
        return CONTEXT.get();
    }

    public static void put(MixCanaryInfo mixCanaryInfo) {
        CONTEXT.set(mixCanaryInfo);
    }

    public static void clearContext() {
        CONTEXT.remove();
    }
}
