/*
 * Feign client for calls that change invoice state in phoenix-seller-invoice-service: abandoning,
 * reversing, locking, unlocking, inserting and updating invoices and their details. Every method
 * is a POST under the /ms/api/v1/invoice base path. The abandon and reversal calls return
 * BaseAsyncResponse, lockInvoicesByIds returns its own response type, and the rest return a raw
 * Response. The batch insert and batch update methods take a ready-made JSON string instead of a
 * model object, so the caller must serialize the invoice payload before calling them.
 */
package com.calnelor.coop.mix.client.invoice;

import com.calnelor.coop.mix.client.MixClient;
import com.calnelor.seller.invoice.client.model.AbandonSellerInvoiceRequest;
import com.calnelor.seller.invoice.client.model.BatchReverseRequest;
import com.calnelor.seller.invoice.client.model.LockInvoiceByIdsRequest;
import com.calnelor.seller.invoice.client.model.LockInvoiceByIdsResponse;
import com.calnelor.seller.invoice.client.model.LockInvoiceRequest;
import com.calnelor.seller.invoice.client.model.UnlockInvoiceRequest;
import com.calnelor.seller.invoice.client.model.UpdateInvoiceDetailRequest;
import com.calnelor.seller.invoice.client.model.UpdateInvoiceItemPreReverseAmountRequest;
import com.calnelor.seller.invoice.client.model.invoice.RedFlushInvoiceNoDirectRequest;
import com.calnelor.xplatframework.apimodel.BaseAsyncResponse;
import com.calnelor.xplatframework.model.Response;

import io.swagger.annotations.ApiParam;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Uses the same service name and base path as PhoenixInvoiceQueryClient. Each mapping value below
 * is resolved relative to /ms/api/v1/invoice.
 */
@FeignClient(value = "phoenix-seller-invoice-service", path = "/ms/api/v1/invoice")
public interface PhoenixInvoiceOperateClient extends MixClient {

  /**
   * Posts the abandon request as JSON and reads the reply as BaseAsyncResponse.
   */
  @RequestMapping(
      value = "/abandon/send-abandon-request",
      produces = {"application/json"},
      method = RequestMethod.POST)
  BaseAsyncResponse abandonInvoice(
      @ApiParam(value = "待作废发票id列表", required = true) @RequestBody AbandonSellerInvoiceRequest sellerInvoiceRequest);

  /**
   * Takes the same AbandonSellerInvoiceRequest type as abandonInvoice and differs from it only in
   * the endpoint path.
   */
  @RequestMapping(
      value = "/abandon/send-abandon-offline-request",
      produces = {"application/json"},
      method = RequestMethod.POST)
  BaseAsyncResponse abandonInvoiceOffline(
      @ApiParam(value = "待作废发票id列表", required = true) @RequestBody AbandonSellerInvoiceRequest request);

  /**
   * 批量红冲
   */
  @RequestMapping(value = "/invoice/batch/reverse", produces = {"application/json"}, method = RequestMethod.POST)
  BaseAsyncResponse batchReverse(@RequestBody BatchReverseRequest request);

  /**
   * 正票红冲
   */
  @RequestMapping(value = "/invoice/reverse-offline", produces = {"application/json"}, method = RequestMethod.POST)
  BaseAsyncResponse reverseOffline(@RequestBody RedFlushInvoiceNoDirectRequest request);

  //锁定接口
  @RequestMapping(value = "/invoice/lockInvoice", produces = {"application/json"}, method = RequestMethod.POST)
  Response lockInvoice(
      @ApiParam(value = "锁定", required = true) @RequestBody LockInvoiceRequest lockInvoiceRequest);

  /**
   * 批量更新发票
   */
  @RequestMapping(value = "/invoice/action/batch-update", consumes = {"application/json;charset=UTF-8"}, method = RequestMethod.POST)
  Response updateInvoiceList(String invoiceInfos);

  /**
   * 发票退回取消操作
   */
  @RequestMapping(value = "/update/details", produces = {"application/json"}, method = RequestMethod.POST)
  Response updateInvoiceItem(
      @ApiParam(value = "退回取消操作请求参数", required = true)
      @RequestBody UpdateInvoiceDetailRequest updateInvoiceDetailDTO);

  /**
   * 发票数据采集入库接口
   */
  @RequestMapping(value = "/invoice/action/batch-insert", consumes = {"application/json;charset=UTF-8"}, method = RequestMethod.POST)
  Response saveInvoiceList(String invoiceInfos);

  /**
   * 根据id列表锁定发票
   */
  @RequestMapping(value = "/invoice/lockInvoicesByIds",
      produces = {"application/json"},
      method = RequestMethod.POST)
  LockInvoiceByIdsResponse lockInvoicesByIds(@ApiParam(value = "根据id列表锁定", required = true) @RequestBody LockInvoiceByIdsRequest request);

  /**
   * 发票解锁接口
   */
  @RequestMapping(value = "/invoice/unlockInvoice",
      produces = {"application/json"},
      method = RequestMethod.POST)
  Response unlockInvoice(@ApiParam(value = "解锁", required = true) @RequestBody
      UnlockInvoiceRequest unlockInvoiceRequest);

  /**
   * 更新预红冲金额
   */
  @RequestMapping(value = "/invoice/update-pre-reverse-amount", produces = {"application/json"}, method = RequestMethod.POST)
  Response updatePreReverseAmount(@RequestBody UpdateInvoiceItemPreReverseAmountRequest request);
}
