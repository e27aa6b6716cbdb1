/*
 * Stand-in for IAuthorizedUser of the maker's tenant security library, which cannot be had here.
 */
package com.calnelor.tenantsecurity.domain;

public interface IAuthorizedUser {

    Long getId();

    String getUsername();

    Long getTenantId();
}
