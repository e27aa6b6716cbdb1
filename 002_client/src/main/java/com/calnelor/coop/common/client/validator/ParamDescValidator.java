/*
 * Jakarta Bean Validation checker driven by the ParamValid annotation. It runs up to three checks
 * in a fixed order: non-empty, regex pattern, then enum-code membership. Each check returns a
 * message on failure or null on success. The first failure stops the later checks and becomes the
 * violation message. initialize must run before isValid because every check reads the stored
 * annotation.
 */
package com.calnelor.coop.common.client.validator;

import com.calnelor.coop.common.client.enums.IEnum;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.validator.internal.engine.constraintvalidation.ConstraintValidatorContextImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * java-Bean模式 接口入参非空，正则表达式以及枚举值校验
 */

public class ParamDescValidator implements ConstraintValidator<ParamValid, Object> {
    private final static Logger log = LoggerFactory.getLogger(ParamDescValidator.class);

    /**
     * Annotation instance captured in initialize; supplies the field name, pattern, enum classes
     * and notEmpty flag.
     */
    private ParamValid check;

    @Override
    public void initialize(ParamValid check) {
        this.check = check;
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        // Any context that is not Hibernate's implementation is accepted without running any
        // check.
        if (!ConstraintValidatorContextImpl.class.isAssignableFrom(context.getClass())) {
            log.warn("##### isValid ConstraintValidatorContext 实现类为非 ConstraintValidatorContextImpl：{}",
                    context.getClass());
            return true;
        }
        String fieldName = check.value();

        // Stays null while every check passes; each later check runs only while it is still null.
        String result = null;

        // 校验非空
        if (null == result && check.notEmpty()) {
            result = notEmpty(value, fieldName);
        }

        // 校验正则表达式
        if (null == result && !StringUtils.isEmpty(check.pattern())) {
            result = pattern(value, fieldName);
        }

        // 校验枚举参数
        Class<? extends IEnum>[] classes = check.paramEnum();
        if (null == result && null != classes && classes.length > 0) {
            result = enumCheck(value, fieldName);
        }


        if (null == result) {
            return true;
        }

        // A non-empty message template on the annotation overrides the computed text; otherwise
        // the per-check message such as "name 不能为null" is used.
        String messageTemplate = context.getDefaultConstraintMessageTemplate();

        // Suppresses the default violation so only the one built below is reported.
        context.disableDefaultConstraintViolation();

        context.buildConstraintViolationWithTemplate(StringUtils.isEmpty(messageTemplate) ? result: messageTemplate)
                .addConstraintViolation();

        return false;
    }

    /**
     * 非空校验
     */
    private String notEmpty(Object object, String fieldName) {
        if (!check.notEmpty()) {
            return null;
        }
        if (null == object) {
            return String.format("%s 不能为null", fieldName);
        }
        // Emptiness is judged on toString, so any object whose string form is "" also fails.
        String objStr = object.toString();
        if (StringUtils.isEmpty(objStr)) {
            return String.format("%s 不能为空", fieldName);
        }
        return null;
    }

    /**
     * 正则表达式校验
     */
    private String pattern(Object object, String fieldName) {
        // Null passes here; rejecting null is left to notEmpty.
        if (null == object) {
            return null;
        }
        if (StringUtils.isEmpty(check.pattern())) {
            return null;
        }
        String objStr = object.toString();
        // String.matches needs the whole string to match, e.g. pattern "\d+" accepts "12" but
        // rejects "12a".
        if (!objStr.matches(check.pattern())) {
            return String.format("%s 不合法", fieldName);
        }
        return null;
    }

    /**
     * 枚举校验
     */
    private String enumCheck(Object object, String fieldName) {
        // 未配置枚举性值
        if (null == check.paramEnum()) {
            return null;
        }

        try {
            Class<? extends IEnum>[] classes = check.paramEnum();

            // Only the first configured enum class is consulted. For a non-enum class
            // getEnumConstants yields null, so the loop throws and the catch reports a failure.
            IEnum[] enumConstants = classes[0].getEnumConstants();

            boolean rs = false;

            for (IEnum enumConstant : enumConstants) {
                // equals compares the value with its exact type, so an Integer code 1 does not
                // match the String "1".
                if (enumConstant.code().equals(object)) {
                    rs = true;
                    break;
                }
            }

            if (!rs) {
                return String.format("%s 不合法", fieldName);
            }

            return null;
        } catch (Exception e) {
            log.error("枚举参数校验异常: {}", e);
            return String.format("%s 枚举校验失败", fieldName);
        }
    }
}
