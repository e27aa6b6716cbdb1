/*
 * Builds a smart-match request from a pre-invoice and its item lines, sends it through
 * SmartInvoiceClient's async matching call, and separately polls that client for a
 * SmartMatchInvoiceResult by task id. smartMatchInvoice drives the path. convertSmartMatchInvoice
 * first asks ConfigClient for the seller's best matching smart-match config and turns it into a
 * MatchingRule through SmartMatchConverter. It then copies header and item fields into
 * MatchingMain and MatchingItem objects. Both public methods log failures and return null instead
 * of throwing, so callers must treat null as a failed call.
 */
package com.calnelor.coop.mix.service;

import com.alibaba.fastjson.JSON;
import com.calnelor.coop.mix.client.config.ConfigClient;
import com.calnelor.coop.mix.client.config.SmartMatchConverter;
import com.calnelor.coop.mix.client.smartInvoice.SmartInvoiceClient;
import com.calnelor.coop.mix.model.MixPreInvoiceEntity;
import com.calnelor.coop.mix.model.MixPreInvoiceItemEntity;
import com.calnelor.seller.config.client.constant.ConfigTypeEnum;
import com.calnelor.seller.config.client.model.MsConfigQueryRequest;
import com.calnelor.seller.config.client.model.MsConfigWithActualItemDto;
import com.calnelor.smart.match.invoice.client.model.PollingRecommendInvoiceRequest;
import com.calnelor.smart.match.invoice.client.model.SmartMatchInvoiceRequest;
import com.calnelor.smart.match.invoice.client.model.SmartMatchInvoiceResult;
import com.calnelor.xplatframework.model.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SmartMatchInvoiceService {

  private static final Logger log = LoggerFactory.getLogger(SmartMatchInvoiceService.class);

  /**
   * Client for both the async matching call and the polling call.
   */
  @Resource
  private SmartInvoiceClient smartInvoiceClient;

  /**
   * Source of the smart-match configuration that becomes the request's MatchingRule.
   */
  @Resource
  private ConfigClient configClient;

  /**
   * Builds the config query from the pre-invoice and converts the returned config into a
   * MatchingRule.
   */
  @Autowired
  private SmartMatchConverter configConverter;


  /**
   * 智能匹配
   *
   * @param preInvoice
   * @return
   */
  public Long smartMatchInvoice(MixPreInvoiceEntity preInvoice, List<Long> rangeTimes, String requestSource) {
    // Any exception while building the request or calling the client is logged with the
    // pre-invoice as JSON and turned into null, including a NumberFormatException from a
    // non-numeric price method on an item.
    try {
      SmartMatchInvoiceRequest request = convertSmartMatchInvoice(preInvoice, rangeTimes, requestSource);
      Response<Long> result = smartInvoiceClient.asyncSmartMatchingInvoice(request);
      // A non-OK response code also yields null, so null covers both a rejected call and an
      // exception; only on OK is the Long result returned, and that may itself be null.
      if (!Response.OK.equals(result.getCode())) {
        return null;
      }

      return result.getResult();
    } catch (Exception e) {
      log.error("smartMatchInvoice error:{}", JSON.toJSONString(preInvoice), e);
      return null;
    }
  }

  /**
   * The config query is filled before the request body, and preInvoice must not be null here
   * because its seller fields are read directly.
   */
  private SmartMatchInvoiceRequest convertSmartMatchInvoice(MixPreInvoiceEntity preInvoice, List<Long> rangeTimes,
      String requestSource) {
    SmartMatchInvoiceRequest request = new SmartMatchInvoiceRequest();

    MsConfigQueryRequest msConfigQueryRequest = configConverter.convertPreInvoiceToMsConfigQueryRequest(preInvoice);
    // The converter's query is narrowed to the smart-match config type with API version 3. Its
    // issuer fields are overwritten with the pre-invoice's seller tax number, name, number and
    // tenant id, so the seller decides which config applies.
    msConfigQueryRequest.setConfigType(ConfigTypeEnum.SMART_MATCH_CONFIG_TYPE.getConfigType());//查智能匹配配置
    msConfigQueryRequest.setApiVersion(3);
    msConfigQueryRequest.setIssuerTaxNo(preInvoice.getSellerTaxNo());
    msConfigQueryRequest.setIssuerName(preInvoice.getSellerName());
    msConfigQueryRequest.setIssuerNo(preInvoice.getSellerNo());
    msConfigQueryRequest.setIssuerGroupId(preInvoice.getSellerTenantId());
    Response<MsConfigWithActualItemDto> configWithActualItemDtoResponse = configClient
        .getOptimalMatchConfigActualItem(msConfigQueryRequest);
    // The rule stays null unless the response exists, carries a result and has an OK code; in that
    // case the request is still sent, just without a matching rule.
    SmartMatchInvoiceRequest.MatchingRule matchingRule = null;
    if (configWithActualItemDtoResponse != null && configWithActualItemDtoResponse.getResult() != null
        && Objects.equals(Response.OK, configWithActualItemDtoResponse.getCode())) {
      MsConfigWithActualItemDto msConfigWithActualItemDto = configWithActualItemDtoResponse.getResult();
      matchingRule = configConverter.convert(msConfigWithActualItemDto.getConfigName(),
          msConfigWithActualItemDto.getSmartMatchConfig());
    }
    request.setRule(matchingRule);

    request.setRangeTimes(rangeTimes);
    request.setRequestSource(requestSource);
    // The seller tenant id is set both on the request and again on MatchingMain.
    request.setSellerGroupId(preInvoice.getSellerTenantId());
    request.setPurchaserGroupId(preInvoice.getPurchaserTenantId());
    request.setMatchingMain(convertMatchingMain(preInvoice));


    return request;
  }

  /**
   * Copies header amounts, parties, invoice type and the red reason (as making reason) into
   * MatchingMain, and returns null for a null pre-invoice.
   */
  private SmartMatchInvoiceRequest.MatchingMain convertMatchingMain(MixPreInvoiceEntity preInvoice) {
    if (Objects.isNull(preInvoice)) {
      return null;
    }
    SmartMatchInvoiceRequest.MatchingMain matchingMain = new SmartMatchInvoiceRequest.MatchingMain();
    matchingMain.setMatchId(preInvoice.getId());
    matchingMain.setSalesbillNo(preInvoice.getSalesbillNo());
    matchingMain.setSellerGroupId(preInvoice.getSellerTenantId());//销方groupId
    matchingMain.setInvoiceType(preInvoice.getInvoiceType());
    matchingMain.setSellerName(preInvoice.getSellerName());
    matchingMain.setSellerTaxNo(preInvoice.getSellerTaxNo());
    matchingMain.setPurchaserName(preInvoice.getPurchaserName());
    matchingMain.setPurchaserTaxNo(preInvoice.getPurchaserTaxNo());
    matchingMain.setAmountWithoutTax(preInvoice.getAmountWithoutTax());
    matchingMain.setAmountWithTax(preInvoice.getAmountWithTax());
    matchingMain.setTaxAmount(preInvoice.getTaxAmount());
    matchingMain.setMakingReason(preInvoice.getRedReason());
    // With no items, the price method and item list stay unset. Otherwise the header price method
    // comes from the first item only, and the other items' values are not compared with it.
    // Integer.valueOf throws for null or non-numeric text.
    if (CollectionUtils.isNotEmpty(preInvoice.getInvoiceItemList())) {
      String priceMethod = preInvoice.getInvoiceItemList().get(0).getPriceMethod();
      matchingMain.setPriceMethod(Integer.valueOf(priceMethod));
      matchingMain.setMatchingItemList(convertMatchingItemList(preInvoice.getInvoiceItemList()));
    }
    return matchingMain;
  }

  /**
   * Maps items one to one in list order, so each MatchingItem sits at the same index as its source
   * item; the list is presized to the input size.
   */
  private List<SmartMatchInvoiceRequest.MatchingItem> convertMatchingItemList(
      List<MixPreInvoiceItemEntity> invoiceItemList) {
    List<SmartMatchInvoiceRequest.MatchingItem> matchingItemList = new ArrayList<>(invoiceItemList.size());
    invoiceItemList.forEach(item -> {
      matchingItemList.add(convertMatchingItem(item));
    });
    return matchingItemList;
  }

  /**
   * Copies one item field by field, using the item's id as billItemId and its cargo name as
   * itemName; only priceMethod is converted, from String to Integer.
   */
  private SmartMatchInvoiceRequest.MatchingItem convertMatchingItem(MixPreInvoiceItemEntity item) {
    SmartMatchInvoiceRequest.MatchingItem matchingItem = new SmartMatchInvoiceRequest.MatchingItem();
    matchingItem.setBillItemId(item.getId());
    matchingItem.setItemName(item.getCargoName());
    matchingItem.setPriceMethod(Integer.valueOf(item.getPriceMethod()));
    matchingItem.setUnitPrice(item.getUnitPrice());
    matchingItem.setAmountWithTax(item.getAmountWithTax());
    matchingItem.setAmountWithoutTax(item.getAmountWithoutTax());
    matchingItem.setTaxAmount(item.getTaxAmount());
    matchingItem.setQuantity(item.getQuantity());
    matchingItem.setQuantityUnit(item.getQuantityUnit());
    matchingItem.setGoodsTaxNo(item.getGoodsTaxNo());
    matchingItem.setItemSpec(item.getItemSpec());
    matchingItem.setTaxRate(item.getTaxRate());

    // The tax-preference fields, zero-tax flag and goods code version are passed through
    // unchanged.
    matchingItem.setTaxPre(item.getTaxPre());
    matchingItem.setTaxPreCon(item.getTaxPreCon());
    matchingItem.setZeroTax(item.getZeroTax());
    matchingItem.setGoodsNoVer(item.getGoodsNoVer());
    return matchingItem;
  }

  /**
   * 获取匹配结果
   *
   * @param taskId taskId
   * @return
   */
  public Response<SmartMatchInvoiceResult> pollingRecommendInvoice(Long taskId) {
    // Wraps the task id in a polling request, logs it as JSON and returns the client's response as
    // is, including non-OK codes. Only a thrown Exception or Error is logged and turned into null,
    // so callers must check for null before reading the code.
    try {
      PollingRecommendInvoiceRequest pollingRequest = new PollingRecommendInvoiceRequest();
      pollingRequest.setTaskId(taskId);
      log.info("pollingRecommendInvoice request:{}", JSON.toJSONString(pollingRequest));
      return smartInvoiceClient.pollingRecommendInvoice(pollingRequest);
    } catch (Exception | Error e) {
      log.error("pollingRecommendInvoice:", e);
      return null;
    }
  }
}
