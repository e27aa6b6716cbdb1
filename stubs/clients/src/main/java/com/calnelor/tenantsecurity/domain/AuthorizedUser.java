/*
 * Stand-in for AuthorizedUser of the maker's tenant security library, which cannot be had here.
 */
package com.calnelor.tenantsecurity.domain;

import lombok.Data;

@Data
public class AuthorizedUser implements IAuthorizedUser {
    private Long id;
    private String username;
    private Long tenantId;
}
