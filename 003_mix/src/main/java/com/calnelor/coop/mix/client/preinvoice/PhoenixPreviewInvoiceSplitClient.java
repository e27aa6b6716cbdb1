package com.calnelor.coop.mix.client.preinvoice;

import com.calnelor.coop.mix.client.MixClient;
import com.calnelor.seller.invoice.client.model.SplitPreInvoiceRequest;
import com.calnelor.seller.invoice.client.model.SplitPreInvoiceResponse;

import io.swagger.annotations.ApiParam;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * @desc 预制发票发票拆分 prev-invoice
 */
@FeignClient(value = "phoenix-seller-invoice-service", path = "/ms/api/v1/invoice")
public interface PhoenixPreviewInvoiceSplitClient extends MixClient {

    /**
     * 拆票并开具
     */
    @RequestMapping(value = "/split/pre-invoice",
            produces = "application/json",
            method = RequestMethod.POST)
    SplitPreInvoiceResponse splitAndMakeOut(@ApiParam(value = "拆票请求", required = true)@RequestBody List<SplitPreInvoiceRequest> splitPreInvoiceRequest);

}
