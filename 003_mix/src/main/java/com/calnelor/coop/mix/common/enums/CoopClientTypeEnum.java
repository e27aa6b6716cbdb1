/*
 * Lists the coop-side clients, pairing each class's simple name with its Class object and a
 * description so a client type can be found by name through fromValue.
 */
package com.calnelor.coop.mix.common.enums;

import com.calnelor.coop.mix.client.rule.CanaryClient;
import com.calnelor.coop.mix.config.MixCanaryConfig;

import java.util.Arrays;

/**
 * @desc 协同客户端服务枚举
 */

public enum CoopClientTypeEnum implements ClientType {

    /**
     * The key is the simple class name, so fromValue must receive "CanaryClient" to find this
     * constant.
     */
    CANARY_CLIENT(CanaryClient.class.getSimpleName(), CanaryClient.class, "灰度业务"),
    CANARY_CONFIG(MixCanaryConfig.class.getSimpleName(), MixCanaryConfig.class, "灰度业务配置");

    private String clientName;
    private Class clientClass;
    private String clientDesc;

    CoopClientTypeEnum(String clientName, Class clientClass, String clientDesc) {
        this.clientName = clientName;
        this.clientClass = clientClass;
        this.clientDesc = clientDesc;
    }

    @Override
    public String getClientName() {
        return clientName;
    }
   
    @Override
    public Class getClientClass() {
        return clientClass;
    }
    
    @Override
    public String getClientDesc() {
        return clientDesc;
    }
    
    /**
     * Though it is an instance method, it searches all constants, not just this one, with an exact
     * case-sensitive match; an unknown or null name returns null.
     */
    @Override
    public CoopClientTypeEnum fromValue(String clientName) {
        return Arrays.stream(CoopClientTypeEnum.values()).filter(s -> s.clientName.equals(clientName)).findAny().orElse(null);
    }

}
