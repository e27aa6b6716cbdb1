/*
 * Stand-in for MixCanaryInfo of the maker's coop feign library, which cannot be had here.
 */
package com.calnelor.ant.coop.feign.domain;

import lombok.Data;

@Data
public class MixCanaryInfo {
    private String headerKey;
    private String tenantId;
    private String taxNo;
}
