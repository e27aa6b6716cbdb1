/*
 * Stand-in for SmartMatchInvoiceRequest of the maker's smart match client library, which cannot be had here.
 */
package com.calnelor.smart.match.invoice.client.model;

import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

@Data
public class SmartMatchInvoiceRequest {
    private MatchingRule rule;
    private List<Long> rangeTimes;
    private String requestSource;
    private Long sellerGroupId;
    private Long purchaserGroupId;
    private MatchingMain matchingMain;

    @Data
    public static class MatchingRule {
        private String ruleName;
        private List<FindRuleItem> findRule;
        private List<CalScoreRuleItem> calScoreRule;
        private String redReason;
        private String matchAlgorithm;
        private String amountCheckRule;
        private BigDecimal taxAmountMaxAdjust;

        @Data
        public static class FindRuleItem {
            private String field;
            private String op;
            private String type;
            private String value;
            private List<String> valueList;
            private String fieldKind;
        }

        @Data
        public static class CalScoreRuleItem {
            private String field;
            private String type;
            private String matchType;
            private BigDecimal tolerance;
            private Boolean force;
            private String valueMode;
            private BigDecimal value;
        }
    }

    @Data
    public static class MatchingMain {
        private Long matchId;
        private String salesbillNo;
        private Long sellerGroupId;
        private String invoiceType;
        private String sellerName;
        private String sellerTaxNo;
        private String purchaserName;
        private String purchaserTaxNo;
        private BigDecimal amountWithoutTax;
        private BigDecimal amountWithTax;
        private BigDecimal taxAmount;
        private String makingReason;
        private Integer priceMethod;
        private List<MatchingItem> matchingItemList;
    }

    @Data
    public static class MatchingItem {
        private Long billItemId;
        private String itemName;
        private String itemSpec;
        private Integer priceMethod;
        private BigDecimal quantity;
        private String quantityUnit;
        private BigDecimal unitPrice;
        private BigDecimal amountWithoutTax;
        private BigDecimal amountWithTax;
        private BigDecimal taxAmount;
        private BigDecimal taxRate;
        private String goodsTaxNo;
        private String goodsNoVer;
        private String taxPre;
        private String taxPreCon;
        private String zeroTax;
    }
}
