/*
 * Stand-in for UserInfoHolder of the maker's tenant security library, which cannot be had here.
 */
package com.calnelor.tenantsecurity.domain;

public class UserInfoHolder {

    private static final ThreadLocal<IAuthorizedUser> CONTEXT = new ThreadLocal<>();

    public static IAuthorizedUser get() {
        return CONTEXT.get();
    }

    public static void put(IAuthorizedUser user) {
        CONTEXT.set(user);
    }

    public static void clearContext() {
        CONTEXT.remove();
    }
}
