/*
 * Stand-in for CurrentUser of the maker's coop security library, which cannot be had here.
 */
package com.calnelor.ant.coop.security.user.domain;

import com.calnelor.tenantsecurity.domain.IAuthorizedUser;
import com.calnelor.tenantsecurity.domain.UserInfoHolder;

/**
 * Reads the user of the current thread's context; null without one.
 */
public class CurrentUser {

    public static Long getTenantId() {
        IAuthorizedUser user = UserInfoHolder.get();
        return null == user ? null : user.getTenantId();
    }

    public static String getCurrentUserName() {
        IAuthorizedUser user = UserInfoHolder.get();
        return null == user ? null : user.getUsername();
    }
}
