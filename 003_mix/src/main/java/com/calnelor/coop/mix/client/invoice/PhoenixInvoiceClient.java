/*
 * Feign client that sends a seller-invoice detail query as a JSON POST body to a named remote
 * service and returns its decoded detail response.
 */
package com.calnelor.coop.mix.client.invoice;

import com.calnelor.coop.mix.client.MixClient;
import com.calnelor.seller.invoice.client.model.InvoiceDetailsInfoResponse;
import com.calnelor.seller.invoice.client.model.QuerySellerInvoiceDetailsRequest;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * The path prefix is joined to each method mapping, giving
 * /ms/api/v1/invoice/invoice/queryInvoiceDetailsById for the query.
 */
@FeignClient(value = "phoenix-seller-invoice-service", path = "/ms/api/v1/invoice")
public interface PhoenixInvoiceClient extends MixClient {
  /**
   * 查询发票详情.
   *
   * @param request 请求
   * @return 发票详情
   */
  @RequestMapping(value = "/invoice/queryInvoiceDetailsById", method = RequestMethod.POST, produces = "application/json")
  InvoiceDetailsInfoResponse queryInvoiceDetailsById(@RequestBody QuerySellerInvoiceDetailsRequest request);
}
