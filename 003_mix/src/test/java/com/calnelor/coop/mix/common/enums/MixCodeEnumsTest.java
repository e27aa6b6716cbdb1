/*
 * Checks the lookup rules of the mix enums. SellerMbTypeEnum.fromType matches exact strings and
 * throws CoopMixException otherwise. SourceLineEnum lookups return null when nothing matches.
 * InvoiceVerifyStatusEnum maps codes to constants, with a default, and each constant to a gain
 * status. The client type enums resolve by exact name.
 */
package com.calnelor.coop.mix.common.enums;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.calnelor.coop.mix.common.exception.CoopMixException;

import org.junit.jupiter.api.Test;

class MixCodeEnumsTest {

    @Test
    void messageTypeLookupThrowsOnUnknown() {
        assertThat(SellerMbTypeEnum.fromType("5")).isEqualTo(SellerMbTypeEnum.PRE_INVOICE_UPDATE);
        assertThat(SellerMbTypeEnum.fromType("13")).isEqualTo(SellerMbTypeEnum.RED_CONFIRMATION_ABANDON_INFO);
        // A zero-padded "05", "14" and null all fail, so "5" matches only as the exact string.
        for (String t : new String[]{"05", "14", null}) {
            assertThatThrownBy(() -> SellerMbTypeEnum.fromType(t))
                    .isInstanceOf(CoopMixException.class).hasMessage("未知消息类型");
        }
    }

    @Test
    void sourceLineLookupsAnswerNullOnUnknown() {
        assertThat(SourceLineEnum.fromValue("COOP-MANUAL")).isEqualTo(SourceLineEnum.COOP_MANUAL);
        // Matching is case-sensitive: lower-case "coop" finds nothing.
        assertThat(SourceLineEnum.fromValue("coop")).isNull();
        assertThat(SourceLineEnum.fromValue(null)).isNull();
        // fromType looks up by number: 16 finds PHOENIX_V4, and 10 has no constant.
        assertThat(SourceLineEnum.fromType(16)).isEqualTo(SourceLineEnum.PHOENIX_V4);
        assertThat(SourceLineEnum.fromType(10)).isNull();
    }

    @Test
    void verifyStatusAndItsGainStatus() {
        // Verify status 3 maps to gain status SUCCESS_GAIN, while NEXT_VERIFY maps to IN_GAIN.
        assertThat(InvoiceVerifyStatusEnum.fromValue(3).gainStatus()).isEqualTo(InvoiceGainStatusEnum.SUCCESS_GAIN);
        assertThat(InvoiceVerifyStatusEnum.fromValue(5)).isEqualTo(InvoiceVerifyStatusEnum.NEXT_VERIFY);
        assertThat(InvoiceVerifyStatusEnum.NEXT_VERIFY.gainStatus()).isEqualTo(InvoiceGainStatusEnum.IN_GAIN);
        // Code 1 and null both resolve to DEFAULT, so these lookups do not return null.
        assertThat(InvoiceVerifyStatusEnum.fromValue(1)).isEqualTo(InvoiceVerifyStatusEnum.DEFAULT);
        assertThat(InvoiceVerifyStatusEnum.fromValue(null)).isEqualTo(InvoiceVerifyStatusEnum.DEFAULT);
    }

    @Test
    void clientTypesByName() {
        // fromValue is called on one constant but searches the whole enum: called on
        // CANARY_CLIENT, it returns CANARY_CONFIG.
        assertThat(CoopClientTypeEnum.CANARY_CLIENT.fromValue("MixCanaryConfig")).isEqualTo(CoopClientTypeEnum.CANARY_CONFIG);
        // Names are case-sensitive, so a lower-case first letter finds nothing.
        assertThat(CoopClientTypeEnum.CANARY_CONFIG.fromValue("mixCanaryConfig")).isNull();
        assertThat(InvoiceClientTypeEnum.INVOICE_QUERY.fromValue("PhoenixInvoiceOperateClient"))
                .isEqualTo(InvoiceClientTypeEnum.INVOICE_OPERATE);
        assertThat(InvoiceClientTypeEnum.INVOICE_QUERY.fromValue("x")).isNull();
    }
}
