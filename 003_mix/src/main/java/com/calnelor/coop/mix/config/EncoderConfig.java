/*
 * Registers a Spring bean of Feign's Encoder type, supplied by a new FeignResultEncoder.
 */
package com.calnelor.coop.mix.config;

import feign.codec.Encoder;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class EncoderConfig {
    @Bean
    public Encoder customEncoder() {
        return new FeignResultEncoder();
    }
}
