/*
 * Validates a bean with Hibernate Validator and turns the violations into text. A new validator
 * factory is built on every call with the given fail-fast flag. The string form renders each
 * violation as "[propertyPath] message" and joins them with ";", giving "" when there are none.
 */
package com.calnelor.coop.common.client.validator;

import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import org.hibernate.validator.HibernateValidator;

/**
 * 解析入参
 */
public class ParamValidatorUtil {

    /**
     * 过滤入参，返回校验异常信息
     * @param input 入参对象
     */
    public static String checkParamsStr(Object input) {
        // Defaults to fail-fast, so validation stops at the first violation.
        return checkParamsStr(input, true);
    }

    /**
     * 过滤入参，返回校验异常信息
     * @param input 入参对象
     */
    public static String checkParamsStr(Object input, boolean failFast) {
        Set<ConstraintViolation<Object>> constraintViolations = checkParamsSets(input, failFast);

        return constraintViolations.stream()
                .map(fieldError -> String.format("[%s] %s", fieldError.getPropertyPath(), fieldError.getMessage()))
                .collect(Collectors.joining(";"));
    }

    /**
     * 过滤入参，返回校验set
     * @param input 入参对象
     */
    public static <T> Set<ConstraintViolation<T>> checkParamsSets(T input, boolean failFast) {

        ValidatorFactory validatorFactory = Validation.byProvider(HibernateValidator.class)
                .configure().failFast(failFast).buildValidatorFactory();

        Validator validator = validatorFactory.getValidator();

        // 验证某个bean的参数
        return validator.validate(input);

    }
}
