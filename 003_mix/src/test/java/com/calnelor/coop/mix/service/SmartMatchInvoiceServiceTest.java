package com.calnelor.coop.mix.service;

import static org.assertj.core.api.Assertions.assertThat;

import com.calnelor.coop.common.snowflake.IdGenerator;
import com.calnelor.coop.mix.MixStandInContext;
import com.calnelor.coop.mix.model.MixPreInvoiceEntity;
import com.calnelor.coop.mix.model.MixPreInvoiceItemEntity;
import com.calnelor.coop.mix.model.MixSellerInvoiceEntity;
import com.calnelor.seller.config.client.constant.ConfigTypeEnum;
import com.calnelor.seller.config.client.model.MsConfigWithActualItemDto;
import com.calnelor.seller.config.client.model.MsConfigWithActualItemDto.SmartMatchConfig;
import com.calnelor.smart.match.invoice.client.model.SmartMatchInvoiceRequest;
import com.calnelor.smart.match.invoice.client.model.SmartMatchInvoiceResult;
import com.calnelor.xplatframework.model.Response;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import stubs.services.StandInServer;

class SmartMatchInvoiceServiceTest extends MixStandInContext {

    @Autowired
    SmartMatchInvoiceService smartMatchService;

    @Autowired
    PhoenixInvoiceOperateMixService operateService;

    /**
     * Builds a pre-invoice of seller tenant 880 with one item carrying the given price method
     * string. The purchaser tax number is derived from the seller's, so it matches the blue
     * invoice saved in the first test.
     */
    static MixPreInvoiceEntity preInvoice(String sellerTaxNo, String priceMethod) {
        MixPreInvoiceEntity preInvoice = new MixPreInvoiceEntity();
        preInvoice.setId(IdGenerator.nextId());
        preInvoice.setSellerTaxNo(sellerTaxNo);
        preInvoice.setPurchaserTaxNo("BUYER-" + sellerTaxNo);
        preInvoice.setSellerTenantId(880L);
        preInvoice.setInvoiceType("s");
        preInvoice.setAmountWithTax(new BigDecimal("113"));
        MixPreInvoiceItemEntity item = new MixPreInvoiceItemEntity();
        item.setId(IdGenerator.nextId());
        item.setCargoName("cargo");
        item.setPriceMethod(priceMethod);
        preInvoice.setInvoiceItemList(Collections.singletonList(item));
        return preInvoice;
    }

    @Test
    void theSellersRuleTravelsWithThePreInvoiceAndPollingAnswers() {
        String sellerTaxNo = "SELLER-" + IdGenerator.nextId();
        SmartMatchConfig.FindRuleItem findRule = new SmartMatchConfig.FindRuleItem();
        findRule.setField(SmartMatchConfig.RuleField.SELLER_TAX_NO);
        findRule.setOp(SmartMatchConfig.RuleOp.EQ);
        findRule.setValueList(Arrays.asList("a", "b"));
        SmartMatchConfig config = new SmartMatchConfig();
        config.setFindRule(Collections.singletonList(findRule));
        config.setMatchAlgorithm("greedy");
        MsConfigWithActualItemDto dto = new MsConfigWithActualItemDto();
        dto.setConfigName("rule-A");
        dto.setSmartMatchConfig(config);
        StandInServer.state().addSellerConfig(ConfigTypeEnum.SMART_MATCH_CONFIG_TYPE.getConfigType(), sellerTaxNo, dto);
        // A blue invoice with the same seller and purchaser tax numbers is what polling later
        // recommends.
        MixSellerInvoiceEntity blue = new MixSellerInvoiceEntity();
        blue.setId(IdGenerator.nextId());
        blue.setSellerTaxNo(sellerTaxNo);
        blue.setPurchaserTaxNo("BUYER-" + sellerTaxNo);
        operateService.saveInvoiceMainBatch(Collections.singletonList(blue));

        MixPreInvoiceEntity preInvoice = preInvoice(sellerTaxNo, "1");
        Long taskId = smartMatchService.smartMatchInvoice(preInvoice, Arrays.asList(1L, 2L), "90");

        SmartMatchInvoiceRequest sent = StandInServer.state().smartMatchRequest(taskId);
        // The config name becomes the rule name, and the enum field and operator are sent as their
        // names.
        assertThat(sent.getRule().getRuleName()).isEqualTo("rule-A");
        assertThat(sent.getRule().getMatchAlgorithm()).isEqualTo("greedy");
        assertThat(sent.getRule().getFindRule()).singleElement().satisfies(rule -> {
            assertThat(rule.getField()).isEqualTo("SELLER_TAX_NO");
            assertThat(rule.getOp()).isEqualTo("EQ");
            assertThat(rule.getValueList()).containsExactly("a", "b");
        });
        // The seller group id comes from the pre-invoice's seller tenant id, and the range times
        // are passed through unchanged.
        assertThat(sent.getSellerGroupId()).isEqualTo(880L);
        assertThat(sent.getRangeTimes()).containsExactly(1L, 2L);
        assertThat(sent.getMatchingMain().getMatchId()).isEqualTo(preInvoice.getId());
        // The price method string 1 is parsed into the integer 1. The second test shows that a
        // non-numeric value makes the whole call return null.
        assertThat(sent.getMatchingMain().getPriceMethod()).isEqualTo(1);
        assertThat(sent.getMatchingMain().getMatchingItemList()).singleElement()
                .satisfies(item -> assertThat(item.getItemName()).isEqualTo("cargo"));

        Response<SmartMatchInvoiceResult> polled = smartMatchService.pollingRecommendInvoice(taskId);
        assertThat(polled.getResult().getTaskId()).isEqualTo(taskId);
        assertThat(polled.getResult().getMatchId()).isEqualTo(preInvoice.getId());
        assertThat(polled.getResult().getInvoiceIds()).containsExactly(blue.getId());
    }

    @Test
    void withoutAConfigNoRuleIsSentAndABadPriceMethodGivesNull() {
        // Without a config for the tax number the request is still sent, but without a rule.
        Long taskId = smartMatchService.smartMatchInvoice(preInvoice("NO-CONFIG", "1"), null, "90");
        assertThat(StandInServer.state().smartMatchRequest(taskId).getRule()).isNull();

        assertThat(smartMatchService.smartMatchInvoice(preInvoice("NO-CONFIG", "one"), null, "90")).isNull();
        assertThat(smartMatchService.pollingRecommendInvoice(-1L).getCode()).isEqualTo(Response.Fail);
    }
}
