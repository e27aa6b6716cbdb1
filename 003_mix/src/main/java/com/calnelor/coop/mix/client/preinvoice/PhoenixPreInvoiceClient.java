/*
 * Declares a Spring Cloud OpenFeign client for the "phoenix-seller-invoice-service", whose
 * implementation Feign generates at runtime to call pre-invoice endpoints over HTTP. The calls
 * cover previewing a pre-invoice by id, querying pre-invoices with a condition object sent as the
 * JSON body, and fetching a pre-invoice's operation log. All calls share the base path set on the
 * interface.
 */
package com.calnelor.coop.mix.client.preinvoice;

import com.calnelor.coop.mix.client.MixClient;
import com.calnelor.seller.invoice.client.model.PreInvoiceOpLog;
import com.calnelor.seller.invoice.client.model.PreviewInvoiceResponse;
import com.calnelor.seller.invoice.client.model.SellerPreInvoiceQueryByConditionRequest;
import com.calnelor.seller.invoice.client.model.SellerPreInvoiceQueryResponse;

import io.swagger.annotations.ApiParam;

import javax.validation.constraints.NotNull;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

/**
 * Each method's mapping is appended to this base path, so the preview call goes to
 * /ms/api/v1/preInvoice/preInvoice/previewInvoice.
 */
@FeignClient(value = "phoenix-seller-invoice-service", path = "/ms/api/v1/preInvoice")
public interface PhoenixPreInvoiceClient extends MixClient {

  @RequestMapping(value = "/preInvoice/previewInvoice", produces = APPLICATION_JSON_VALUE, method = RequestMethod.POST)
  PreviewInvoiceResponse previewInvoice(@ApiParam(value = "预制发票Id") @RequestParam(value = "preInvoiceId", required = false) Long preInvoiceId);

  /**
   * 发票查询
   */
  @RequestMapping(value = "/preInvoice/query-by-condition", produces = APPLICATION_JSON_VALUE, method = RequestMethod.POST)
  SellerPreInvoiceQueryResponse queryByCondition(@ApiParam(value = "发票查询请求") @RequestBody SellerPreInvoiceQueryByConditionRequest querySellerPreInvoiceRequest);

  /**
   * 发票变更日志查询
   */
  @RequestMapping(value="/logList", produces = APPLICATION_JSON_VALUE, method = RequestMethod.GET)
  PreInvoiceOpLog logList(@NotNull @ApiParam(value = "预制发票id", required = true) @RequestParam(value = "preInvoiceId") Long preInvoiceId);
}
