package com.calnelor.coop.mix.client.smartInvoice;

import com.calnelor.coop.mix.client.MixClient;
import com.calnelor.smart.match.invoice.client.model.PollingRecommendInvoiceRequest;
import com.calnelor.smart.match.invoice.client.model.SmartMatchInvoiceRequest;
import com.calnelor.smart.match.invoice.client.model.SmartMatchInvoiceResult;
import com.calnelor.xplatframework.model.Response;

import io.swagger.annotations.ApiParam;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * @desc 智能发票查询/匹配
 */
@FeignClient(value = "phoenix-smart-match-service", path = "/ms/api/v1/smart/match")
public interface SmartInvoiceClient extends MixClient {

    /**
     * 智能匹配发票查询
     *
     */
    @RequestMapping(value = "/invoice/async-smart-match/invoice",
            produces = "application/json",
            method = RequestMethod.POST)
    Response<Long> asyncSmartMatchingInvoice(@ApiParam(value = "智能匹配发票查询请求(异步）", required = true)@RequestBody SmartMatchInvoiceRequest smartMatchInvoiceRequest);


    /**
     * 智能组合发票结果轮询
     *
     */
    @RequestMapping(value = "/invoice/async-smart-match/pollingRecommendInvoice",
            produces = "application/json",
            method = RequestMethod.POST)
    Response<SmartMatchInvoiceResult> pollingRecommendInvoice(@ApiParam(value = "智能组合发票结果轮询", required = true) @RequestBody PollingRecommendInvoiceRequest pollingRecommendInvoiceRequest);



}
