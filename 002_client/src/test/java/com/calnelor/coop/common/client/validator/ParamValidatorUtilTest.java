/*
 * Exercises ParamValidatorUtil.checkParamsStr against a bean whose fields carry ParamValid rules.
 * A valid bean yields an empty string. Each failing rule is reported as "[field] name reason", or
 * as "[field] " followed by the custom message. The one-argument call stops at the first failure,
 * while passing false collects every failure, joined by semicolons.
 */
package com.calnelor.coop.common.client.validator;

import static org.assertj.core.api.Assertions.assertThat;

import com.calnelor.coop.common.client.enums.IEnum;

import org.junit.jupiter.api.Test;

class ParamValidatorUtilTest {

    /**
     * Codes 1 and 2 are the only values the kind field accepts.
     */
    enum Kind implements IEnum<Integer> {
        A(1), B(2);
        private final Integer code;
        Kind(Integer code) { this.code = code; }
        public Integer code() { return code; }
        public String message() { return name(); }
    }

    static class Req {
        @ParamValid(value = "用户名", notEmpty = true, pattern = "[a-z ]+")
        String name = "tom";
        @ParamValid(value = "手机", pattern = "1\\d{10}")
        String mobile = "13800000000";
        @ParamValid(value = "种类", paramEnum = Kind.class)
        Integer kind = 2;
        /**
         * The custom message replaces name and reason, giving "[code] 编号必填".
         */
        @ParamValid(value = "编号", notEmpty = true, message = "编号必填")
        String code = "c1";
    }

    private static String check(Req r) {
        return ParamValidatorUtil.checkParamsStr(r);
    }

    @Test
    void validBeanGivesEmptyMessage() {
        Req r = new Req();
        assertThat(check(r)).isEmpty();
        r.name = "  "; // empty only, not blank, is refused
        r.mobile = null; // the pattern lets null through
        assertThat(check(r)).isEmpty();
    }

    @Test
    void eachRuleReportsItsField() {
        Req r = new Req();
        r.name = null;
        assertThat(check(r)).isEqualTo("[name] 用户名 不能为null");
        r.name = ""; // the non-empty check runs before the pattern
        assertThat(check(r)).isEqualTo("[name] 用户名 不能为空");
        r.name = "Tom";
        assertThat(check(r)).isEqualTo("[name] 用户名 不合法");

        r = new Req();
        r.mobile = "13800000000x"; // the whole value must match
        assertThat(check(r)).isEqualTo("[mobile] 手机 不合法");

        r = new Req();
        r.kind = 3;
        assertThat(check(r)).isEqualTo("[kind] 种类 不合法");
        // Null fails the enum rule even though notEmpty is off, unlike the pattern rule, which
        // lets null pass.
        r.kind = null;
        assertThat(check(r)).isEqualTo("[kind] 种类 不合法");

        r = new Req();
        r.code = "";
        assertThat(check(r)).isEqualTo("[code] 编号必填");
    }

    @Test
    void failFastGivesOneMessageOtherwiseAll() {
        Req r = new Req();
        r.name = null;
        r.mobile = "1";
        r.kind = 9;
        r.code = null;
        // Four fields are invalid, but the default call returns a single message.
        assertThat(check(r).split(";")).hasSize(1);
        // Passing false collects every failure. The order of the messages is not relied on, so the
        // check ignores order.
        assertThat(ParamValidatorUtil.checkParamsStr(r, false).split(";")).containsExactlyInAnyOrder(
                "[name] 用户名 不能为null", "[mobile] 手机 不合法", "[kind] 种类 不合法", "[code] 编号必填");
    }
}
