/*
 * Encodes Feign request bodies by logging the body's class and declared type, then delegating the
 * actual writing into the request template to Spring Cloud's SpringEncoder. The message converters
 * it needs arrive by field injection after construction.
 */
package com.calnelor.coop.mix.config;

import feign.RequestTemplate;
import feign.codec.EncodeException;
import feign.codec.Encoder;

import java.lang.reflect.Type;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.http.HttpMessageConverters;
import org.springframework.cloud.openfeign.support.SpringEncoder;

/**
 * @Description: feign 编码器 在请求前编码
 */

public class FeignResultEncoder implements Encoder {
    private static final Logger log = LoggerFactory.getLogger(FeignResultEncoder.class);
    /**
     * Set by Spring only after the constructor returns, so it is still null inside the
     * constructor.
     */
    @Autowired
    private ObjectFactory<HttpMessageConverters> messageConverters;

    public FeignResultEncoder() {
        System.out.println(">>>>>>>>>>FeignResultEncoder>>>>>>>>>>>>");
    }

    @Override
    public void encode(Object object, Type bodyType, RequestTemplate template) throws EncodeException {
        // 此处可以使用断点调试通过调用栈查看默认feignClient的调用链
        log.info("CustomFeignEncoder object class = {}", object.getClass().getName());
        log.info("CustomFeignEncoder bodyType = {}", bodyType);
        // Each call builds a fresh SpringEncoder over the same injected converter factory.
        new SpringEncoder(messageConverters).encode(object, bodyType, template);
    }
}
