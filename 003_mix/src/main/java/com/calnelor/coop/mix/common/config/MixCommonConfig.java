/*
 * Registers a SpringContextHolder bean unless the context already defines one.
 */
package com.calnelor.coop.mix.common.config;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Component;

@Component
@Configuration
public class MixCommonConfig {

    /**
     * If another SpringContextHolder bean already exists, this method is skipped, the existing one
     * is used and the message below is not printed.
     */
    @Bean
    @ConditionalOnMissingBean(SpringContextHolder.class)
    public SpringContextHolder springContextHolder() {
        System.out.println("springContextHolder 初始化。。。");
        return new SpringContextHolder();
    }
}
