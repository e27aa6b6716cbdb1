/*
 * Keeps the ApplicationContext in a static field when Spring calls setApplicationContext. Code
 * outside the container can then fetch beans by type through getBean.
 */
package com.calnelor.coop.mix.common.config;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 静态获取 Spring 容器中的 bean
 */
public class SpringContextHolder implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) {
        applicationContext = context;
    }

    /**
     * Works only after setApplicationContext has run; before that the static field is null and the
     * call throws NullPointerException.
     */
    public static <T> T getBean(Class<T> clazz) {
        return applicationContext.getBean(clazz);
    }
}
