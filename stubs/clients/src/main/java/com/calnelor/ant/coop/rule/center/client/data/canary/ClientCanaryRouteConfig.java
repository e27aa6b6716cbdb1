/*
 * Stand-in for ClientCanaryRouteConfig of the maker's coop rule center client library, which cannot be had here.
 */
package com.calnelor.ant.coop.rule.center.client.data.canary;

import lombok.Data;

@Data
public class ClientCanaryRouteConfig {
    private String canaryType;
    private String canaryRouteKey;
}
