package com.calnelor.coop.mix.client.invoice;

import com.calnelor.coop.mix.client.MixClient;
import com.calnelor.seller.invoice.client.model.DataListResult;
import com.calnelor.seller.invoice.client.model.InvoiceDetails;
import com.calnelor.seller.invoice.client.model.InvoiceDetailsInfoResponse;
import com.calnelor.seller.invoice.client.model.InvoiceOperationLog;
import com.calnelor.seller.invoice.client.model.LogRequest;
import com.calnelor.seller.invoice.client.model.QueryCompassInvoiceReuqest;
import com.calnelor.seller.invoice.client.model.QueryInvoicesReuqest;
import com.calnelor.seller.invoice.client.model.QuerySellerInvoice;
import com.calnelor.seller.invoice.client.model.QuerySellerInvoiceDetailsRequest;
import com.calnelor.seller.invoice.client.model.SellerInvoiceQueryByConditionRequest;
import com.calnelor.seller.invoice.client.model.SellerInvoiceQueryResponse;
import com.calnelor.xplatframework.model.Response;

import io.swagger.annotations.ApiParam;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Read-only calls against the same service and base path as PhoenixInvoiceOperateClient. Return
 * types differ by method. queryInvoice and queryInvoiceByCondition return their own response
 * types, while the others wrap data in Response.
 */
@FeignClient(value = "phoenix-seller-invoice-service", path = "/ms/api/v1/invoice")
public interface PhoenixInvoiceQueryClient extends MixClient{

  /**
   * 发票查询接口
   */
  @RequestMapping(value = "/invoice/queryInvoice",
      produces = {"application/json"},
      method = RequestMethod.POST)
  SellerInvoiceQueryResponse queryInvoice(@ApiParam(value = "发票查询请求") @RequestBody
      SellerInvoiceQueryByConditionRequest sellerInvoiceQueryByConditionRequest);

  /**
   * 查询发票基本及明细信息
   */
  @RequestMapping(value = "/invoice/query-by-condition",
      method = RequestMethod.POST,
      produces = {"application/json"})
  InvoiceDetailsInfoResponse queryInvoiceByCondition(
      @ApiParam(value = "发票查询请求", required = true) @RequestBody
      QuerySellerInvoiceDetailsRequest sellerInvoiceDetailsQueryByConditionRequest);

  /**
   * 查询发票及明细列表
   */
  @RequestMapping(value = "/invoice/queryInvoiceWithDetailsList",
      produces = {"application/json"},
      method = RequestMethod.POST)
  Response<List<InvoiceDetails>> queryInvoiceWithDetailsList(@ApiParam(value = "发票查询请求")
  @RequestBody QueryInvoicesReuqest request);

  /**
   * 日志查询
   */
  @RequestMapping(value = "/invoice/queryLogsById",
      produces = {"application/json"},
      method = RequestMethod.POST)
  Response<List<InvoiceOperationLog>> queryInvoiceLogs(@ApiParam(value = "发票id", required = true) @RequestBody LogRequest logRequest);

  /**
   * 查询compass发票
   */
  @RequestMapping(value = "/invoice/compass/queryInvoice",
          produces = {"application/json"},
          method = RequestMethod.POST)
  Response<DataListResult<QuerySellerInvoice>> queryCompassInvoice(@RequestBody QueryCompassInvoiceReuqest request);

}
