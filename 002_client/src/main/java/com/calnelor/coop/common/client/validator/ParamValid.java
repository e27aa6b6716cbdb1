/*
 * Declares a runtime Bean Validation constraint for fields, methods and parameters that can
 * combine a non-empty check, a regular expression and an allowed-enum check in one annotation. The
 * annotation itself holds only settings; ParamDescValidator does the checking.
 */
package com.calnelor.coop.common.client.validator;

import com.calnelor.coop.common.client.enums.IEnum;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * 接口入参校验：非空、正则表达式以及枚举值，由 ParamDescValidator 执行
 */
@Documented
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = ParamDescValidator.class)
public @interface ParamValid {

    /**
     * 参数名称，用于校验信息
     */
    String value() default "";

    // When true, null and empty values fail. ParamValidatorUtilTest shows that a string of spaces
    // is not treated as empty.
    boolean notEmpty() default false;

    // Empty means no pattern. In ParamValidatorUtilTest a null value passes the pattern, and a
    // non-null value must match the pattern as a whole.
    String pattern() default "";

    // Enum types whose codes are the only accepted values. In the test, a code outside them fails,
    // and so does null.
    Class<? extends IEnum>[] paramEnum() default {};

    /**
     * 非空时替换生成的校验信息
     */
    String message() default "";

    // groups and payload are the standard members that @Constraint requires.
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
