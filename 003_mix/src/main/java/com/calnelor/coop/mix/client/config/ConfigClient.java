/*
 * Feign client for the phoenix-seller-config service that looks up the best-matching invoice split
 * configuration for a query. SmartMatchConverter builds the MsConfigQueryRequest sent here and
 * later turns the returned smart-match config into a matching rule.
 */
package com.calnelor.coop.mix.client.config;

import com.calnelor.coop.mix.client.MixClient;
import com.calnelor.seller.config.client.model.MsConfigQueryRequest;
import com.calnelor.seller.config.client.model.MsConfigWithActualItemDto;
import com.calnelor.xplatframework.model.Response;

import io.swagger.annotations.ApiParam;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@FeignClient(value = "phoenix-seller-config", path = "/ms/api/v1/config/")
public interface ConfigClient extends MixClient {

  /**
   * A single JSON POST whose body is serialized from configQueryRequest and whose reply is read
   * into Response<MsConfigWithActualItemDto>.
   */
  @RequestMapping(
      value = "/invoiceSplitConfig/getOptimalMatchConfigActualItem",
      produces = {"application/json"},
      method = RequestMethod.POST)
  Response<MsConfigWithActualItemDto> getOptimalMatchConfigActualItem(
      @ApiParam(value = "查询匹配最优配置规则") @RequestBody MsConfigQueryRequest configQueryRequest);

}
