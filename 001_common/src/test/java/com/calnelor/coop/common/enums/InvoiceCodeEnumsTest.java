/*
 * Pins the mappings among InvoiceTypeEnum, InvoiceKindEnum and TaxInvoiceSourceEnum without
 * Spring. A type code splits into a kind and a source, and a kind plus a source gives a type back.
 * Each enum also offers fromValue lookups that ignore case, is* checks that compare exactly, and
 * variants of the throwing converters that return null. Changing a code in any of these enums
 * breaks the round trip in the first test.
 */
package com.calnelor.coop.common.enums;

import static com.calnelor.coop.common.enums.TaxInvoiceSourceEnum.DEFAULT;
import static com.calnelor.coop.common.enums.TaxInvoiceSourceEnum.QD;
import static com.calnelor.coop.common.enums.TaxInvoiceSourceEnum.SK;
import static com.calnelor.coop.common.enums.TaxInvoiceSourceEnum.getSwitchSource;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import org.junit.jupiter.api.Test;

class InvoiceCodeEnumsTest {

    @Test
    void typeToKindAndSourceAndBackAgain() {
        // every type with a kind: type -> (kind, source) -> the same type
        for (String t : new String[]{"c", "s", "ce", "se", "ju", "v", "vs", "cz", "sz", "qc", "qs"}) {
            String kind = InvoiceKindEnum.convertFromType(t).value();
            String source = TaxInvoiceSourceEnum.convertFromType(t).value();
            // The source is qd exactly for the types in InvoiceTypeEnum.all() (cz, sz, qc and qs)
            // and sk for the rest, and the kind and source pair must map back to the starting
            // type.
            assertThat(source).isEqualTo(InvoiceTypeEnum.isAll(t) ? "qd" : "sk");
            assertThat(InvoiceTypeEnum.convertFromKingAndSource(kind, source).value()).as(t).isEqualTo(t);
        }
        // These converters ignore case in type and kind codes but not in the source; see the QD
        // and SK cases further down.
        assertThat(InvoiceKindEnum.convertFromType("SZ")).isEqualTo(InvoiceKindEnum.SPECIAL);
        assertThat(InvoiceTypeEnum.convertFromKingAndSource("CE", "qd")).isEqualTo(InvoiceTypeEnum.ALL_ELECTRONIC);
    }

    @Test
    void lookupsAreCaseInsensitiveAndUnknownThrows() {
        assertThat(InvoiceKindEnum.fromValue("CE")).isEqualTo(InvoiceKindEnum.ELECTRONIC);
        assertThat(InvoiceTypeEnum.fromValue("Qs")).isEqualTo(InvoiceTypeEnum.ALL_ELECTRONIC_SPECIAL);
        // qc is a type code, not a kind, so the kind lookup rejects it with a message different
        // from the one the type lookup uses.
        assertThatThrownBy(() -> InvoiceKindEnum.fromValue("qc")).hasMessage("不存在对应类型的票种");
        assertThatThrownBy(() -> InvoiceTypeEnum.fromValue("x")).hasMessage("不存在对应类型的票");
    }

    @Test
    void kindChecksAreCaseSensitive() {
        assertThat(InvoiceKindEnum.isNormal("ju")).isTrue();
        // Unlike fromValue, the is* checks compare exactly: C fails, and null answers false
        // instead of throwing.
        assertThat(InvoiceKindEnum.isNormal("C")).isFalse();
        assertThat(InvoiceKindEnum.isNormal(null)).isFalse();
        assertThat(InvoiceKindEnum.isSpecial("se")).isTrue();
        assertThat(InvoiceKindEnum.isElectronic("se")).isTrue();
        assertThat(InvoiceKindEnum.isElectronic("ju")).isFalse();
        // specialToNormal maps special kinds to their ordinary pairs and passes every other value,
        // including null, through unchanged.
        assertThat(InvoiceKindEnum.specialToNormal("s")).isEqualTo("c");
        assertThat(InvoiceKindEnum.specialToNormal("se")).isEqualTo("ce");
        assertThat(InvoiceKindEnum.specialToNormal("v")).isEqualTo("v");
        assertThat(InvoiceKindEnum.specialToNormal(null)).isNull();
    }

    @Test
    void typeChecksMatchTheirLists() {
        assertThat(InvoiceTypeEnum.normal()).containsExactlyInAnyOrder("c", "ce", "ju", "qc", "cz");
        assertThat(InvoiceTypeEnum.special()).containsExactlyInAnyOrder("s", "se", "qs", "sz");
        assertThat(InvoiceTypeEnum.electronic()).containsExactlyInAnyOrder("ce", "se", "qc", "qs");
        assertThat(InvoiceTypeEnum.all()).containsExactlyInAnyOrder("cz", "sz", "qc", "qs");
        // Each predicate must agree with its list for every enum value, so a new type has to be
        // added to both.
        for (InvoiceTypeEnum e : InvoiceTypeEnum.values()) {
            String t = e.value();
            assertThat(InvoiceTypeEnum.isNormal(t)).as(t).isEqualTo(InvoiceTypeEnum.normal().contains(t));
            assertThat(InvoiceTypeEnum.isSpecial(t)).as(t).isEqualTo(InvoiceTypeEnum.special().contains(t));
            assertThat(InvoiceTypeEnum.isElectronic(t)).as(t).isEqualTo(InvoiceTypeEnum.electronic().contains(t));
            assertThat(InvoiceTypeEnum.isAll(t)).as(t).isEqualTo(InvoiceTypeEnum.all().contains(t));
            assertThat(InvoiceTypeEnum.isAllElectric(t)).as(t).isEqualTo(t.equals("qc") || t.equals("qs"));
            assertThat(InvoiceTypeEnum.isAllPaper(t)).as(t).isEqualTo(t.equals("cz") || t.equals("sz"));
        }
        assertThat(InvoiceTypeEnum.isNormal("CE")).isFalse();
    }

    @Test
    void unmappableCodesThrowOrAnswerNull() {
        // These types exist but have no kind: convertFromType throws its no-kind message, while
        // getKindValueByType answers null.
        for (String t : new String[]{"t", "ct", "y", "cp"}) {
            assertThatThrownBy(() -> InvoiceKindEnum.convertFromType(t)).hasMessageContaining("无对应发票票种");
            assertThat(InvoiceKindEnum.getKindValueByType(t)).isNull();
        }
        // An unknown type fails earlier, with the type lookup's own message.
        assertThatThrownBy(() -> InvoiceKindEnum.convertFromType("zz")).hasMessage("不存在对应类型的票");
        assertThat(InvoiceKindEnum.getKindValueByType("qs")).isEqualTo("se");
        // qd maps only c, s, ce and se; a source other than qd/sk (case-sensitive) maps nothing
        for (String kind : new String[]{"v", "vs", "ju"}) {
            assertThatThrownBy(() -> InvoiceTypeEnum.convertFromKingAndSource(kind, "qd"))
                    .hasMessageContaining("无法转换成发票类型");
        }
        for (String source : new String[]{null, "", "QD", "SK"}) {
            assertThatThrownBy(() -> InvoiceTypeEnum.convertFromKingAndSource("c", source))
                    .hasMessageContaining("无法转换成发票类型");
        }
        // An unknown kind is rejected with the kind message rather than the conversion message.
        assertThatThrownBy(() -> InvoiceTypeEnum.convertFromKingAndSource("x", "qd")).hasMessage("不存在对应类型的票种");
        // getTypeValueByKindAndSource answers null where the converter would throw.
        assertThat(InvoiceTypeEnum.getTypeValueByKindAndSource("se", "qd")).isEqualTo("qs");
        assertThat(InvoiceTypeEnum.getTypeValueByKindAndSource("v", "qd")).isNull();
    }

    @Test
    void sourceFromTypeAndSwitch() {
        assertThat(TaxInvoiceSourceEnum.convertFromType(null)).isEqualTo(DEFAULT);
        assertThat(TaxInvoiceSourceEnum.convertFromType("")).isEqualTo(DEFAULT);
        // convertFromType does not throw for these inputs: null or empty gives DEFAULT, and any
        // other code outside all(), even an unknown one, gives SK.
        assertThat(TaxInvoiceSourceEnum.convertFromType("zz")).isEqualTo(SK);
        assertThat(TaxInvoiceSourceEnum.fromValue("qd")).isEqualTo(QD);
        assertThat(TaxInvoiceSourceEnum.fromValue("x")).isEqualTo(DEFAULT);
        // The one-argument switch returns SK only for exactly qd; null, sk and QD all switch to
        // QD.
        assertThat(getSwitchSource("qd")).isEqualTo(SK);
        assertThat(getSwitchSource("sk")).isEqualTo(QD);
        assertThat(getSwitchSource(null)).isEqualTo(QD);
        assertThat(getSwitchSource("QD")).isEqualTo(QD);
        // an empty source switches away from the default; DEFAULT counts as sk
        assertThat(getSwitchSource("", QD)).isEqualTo(SK);
        assertThat(getSwitchSource("", SK)).isEqualTo(QD);
        assertThat(getSwitchSource("", DEFAULT)).isEqualTo(QD);
        assertThat(getSwitchSource("qd", QD)).isEqualTo(SK);
    }
}
