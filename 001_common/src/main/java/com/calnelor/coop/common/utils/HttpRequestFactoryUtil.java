/*
 * Builds a new Spring SimpleClientHttpRequestFactory on each call, with a 5-second connect timeout
 * and a 10-second read timeout, so requests made through it give up instead of waiting without
 * limit.
 */
package com.calnelor.coop.common.utils;

import org.springframework.http.client.SimpleClientHttpRequestFactory;

public class HttpRequestFactoryUtil {

    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 10000;

    /**
     * 带连接及读取超时（毫秒）的请求工厂
     */
    public static SimpleClientHttpRequestFactory simpleClientHttpRequestFactory() {
        SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
        factory.setConnectTimeout(CONNECT_TIMEOUT);
        factory.setReadTimeout(READ_TIMEOUT);
        return factory;
    }
}
