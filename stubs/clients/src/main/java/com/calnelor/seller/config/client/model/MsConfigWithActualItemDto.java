/*
 * Stand-in for MsConfigWithActualItemDto of the maker's seller config client library, which cannot be had here.
 */
package com.calnelor.seller.config.client.model;

import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

@Data
public class MsConfigWithActualItemDto {
    private String configName;
    private SmartMatchConfig smartMatchConfig;

    @Data
    public static class SmartMatchConfig {
        private List<FindRuleItem> findRule;
        private List<CalScoreRuleItem> calScoreRule;
        private String redReason;
        private String matchAlgorithm;
        private String amountCheckRule;
        private BigDecimal taxAmountMaxAdjust;

        @Data
        public static class FindRuleItem {
            private RuleField field;
            private RuleOp op;
            private String type;
            private String value;
            private List<String> valueList;
            private String fieldKind;
        }

        @Data
        public static class CalScoreRuleItem {
            private RuleField field;
            private String type;
            private String matchType;
            private BigDecimal tolerance;
            private Boolean force;
            private String valueMode;
            private BigDecimal value;
        }

        public enum RuleField {
            SELLER_TAX_NO, PURCHASER_TAX_NO, AMOUNT_WITH_TAX
        }

        public enum RuleOp {
            EQ, IN
        }
    }
}
