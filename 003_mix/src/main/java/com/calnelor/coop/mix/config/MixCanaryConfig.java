/*
 * Holds the canary switch from the coop.mix.canary.switch property, which defaults to "close" when
 * unset, and turns it into a boolean through isOpen.
 */
package com.calnelor.coop.mix.config;

import com.calnelor.coop.mix.client.MixClient;

import lombok.Data;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties
public class MixCanaryConfig implements MixClient {

    /**
     * 开关
     */
    @Value("${coop.mix.canary.switch:close}")
    private String coopMixCanarySwitch;

    public boolean isOpen() {
        // The match ignores case, so "OPEN" also counts as on, and any other value reads as off.
        return "open".equalsIgnoreCase(getCoopMixCanarySwitch());
    }

}
