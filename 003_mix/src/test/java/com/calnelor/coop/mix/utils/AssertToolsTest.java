/*
 * Pins down how AssertTools reports a failed check. Overloads taking an IResultCode throw
 * CoopMixException with that code and its message, and message overloads throw one with a null
 * code. An overload given an exception throws that same instance. The second test lists inputs
 * that each check must accept.
 */
package com.calnelor.coop.mix.utils;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatCode;
import static org.assertj.core.api.Assertions.catchThrowableOfType;

import com.calnelor.coop.common.client.ws.IResultCode;
import com.calnelor.coop.mix.common.exception.CoopMixException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class AssertToolsTest {

    private static final IResultCode RC = new IResultCode() {
        public Integer getCode() { return 4001; }
        public String getMessage() { return "参数错误"; }
    };

    /**
     * Passes only when r throws CoopMixException carrying code 4001 and RC's message.
     */
    private static void assertCode(Runnable r) {
        CoopMixException e = catchThrowableOfType(r::run, CoopMixException.class);
        assertThat(e).hasMessage("参数错误");
        assertThat(e.getCode()).isEqualTo(4001);
    }

    /**
     * Passes only when r throws CoopMixException with the given message and no code.
     */
    private static void assertMsg(Runnable r) {
        CoopMixException e = catchThrowableOfType(r::run, CoopMixException.class);
        assertThat(e).hasMessage("坏了");
        assertThat(e.getCode()).isNull();
    }

    @Test
    void failingAssertionsThrowWithCodeOrMessage() {
        assertCode(() -> AssertTools.notNull(null, RC));
        assertMsg(() -> AssertTools.notNull(null, "坏了"));
        // An empty string, an empty list and a null list all count as empty for the IResultCode
        // overloads.
        assertCode(() -> AssertTools.notEmpty("", RC));
        assertCode(() -> AssertTools.notEmpty(new ArrayList<>(), RC));
        assertCode(() -> AssertTools.notEmpty((List) null, RC));
        assertCode(() -> AssertTools.isTrue(false, RC));
        assertMsg(() -> AssertTools.isTrue(false, "坏了"));
        assertCode(() -> AssertTools.isFalse(true, RC));
        assertMsg(() -> AssertTools.isFalse(true, "坏了"));
        CoopMixException given = new CoopMixException("x");
        assertThat(catchThrowableOfType(() -> AssertTools.notNull(null, given), CoopMixException.class)).isSameAs(given);
    }

    @Test
    void passingAssertionsDoNotThrow() {
        assertThatCode(() -> {
            AssertTools.notNull(1, RC);
            AssertTools.notNull("", "坏了");
            // A blank string is not empty to this check, just as notNull above accepts an empty
            // string.
            AssertTools.notEmpty(" ", RC);
            AssertTools.notEmpty(Collections.singletonList(1), RC);
            AssertTools.notEmpty((Object) new ArrayList<>(), RC); // the Object overload checks null and "" only
            AssertTools.isTrue(true, "坏了");
            AssertTools.isFalse(false, RC);
        }).doesNotThrowAnyException();
    }
}
