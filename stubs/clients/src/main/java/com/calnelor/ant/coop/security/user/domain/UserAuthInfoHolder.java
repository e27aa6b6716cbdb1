/*
 * Stand-in for UserAuthInfoHolder of the maker's coop security library, which cannot be had here.
 */
package com.calnelor.ant.coop.security.user.domain;

import com.calnelor.tenantsecurity.domain.IAuthorizedUser;
import com.calnelor.tenantsecurity.domain.UserInfoHolder;

/**
 * The same per-thread context as UserInfoHolder.
 */
public class UserAuthInfoHolder {

    public static IAuthorizedUser get() {
        return UserInfoHolder.get();
    }

    public static void put(IAuthorizedUser user) {
        UserInfoHolder.put(user);
    }

    public static void clearContext() {
        UserInfoHolder.clearContext();
    }
}
