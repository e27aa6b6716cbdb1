/*
 * Stand-in for ConfigTypeEnum of the maker's seller config client library, which cannot be had here.
 */
package com.calnelor.seller.config.client.constant;

public enum ConfigTypeEnum {
    SMART_MATCH_CONFIG_TYPE("smartMatch");

    private final String configType;

    ConfigTypeEnum(String configType) {
        this.configType = configType;
    }

    public String getConfigType() {
        return configType;
    }
}
