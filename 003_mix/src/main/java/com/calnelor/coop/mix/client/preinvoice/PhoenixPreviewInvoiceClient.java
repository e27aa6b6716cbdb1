/*
 * Declares an OpenFeign client for the service "phoenix-seller-invoice-service", with every path
 * prefixed by /ms/api/v1/preInvoice. OpenFeign builds the implementation at runtime, so each
 * method becomes one HTTP call, and its annotations alone set the URL, the verb and how arguments
 * are sent. Every method is a POST with a JSON body except logList, which is a GET that sends
 * preInvoiceId as a query parameter. queryPreInvoice, logList and previewInvoiceList map the reply
 * onto their own response models. billRelation gets a Response whose payload is typed as a list of
 * MixPreBillDetailEntity, and the other methods get a raw Response.
 */
package com.calnelor.coop.mix.client.preinvoice;

import com.calnelor.coop.mix.client.MixClient;
import com.calnelor.coop.mix.model.MixPreBillDetailEntity;
import com.calnelor.coop.mix.model.request.MixUpdatePreInvoiceByIdRequest;
import com.calnelor.seller.invoice.client.model.BillRelationParam;
import com.calnelor.seller.invoice.client.model.DeletePreInvoicesRequest;
import com.calnelor.seller.invoice.client.model.LogAddRequest;
import com.calnelor.seller.invoice.client.model.MakeOutPreInvoiceInfo;
import com.calnelor.seller.invoice.client.model.PreInvoiceOpLog;
import com.calnelor.seller.invoice.client.model.PreInvoicesRequest;
import com.calnelor.seller.invoice.client.model.PreinvoiceRelationRequest;
import com.calnelor.seller.invoice.client.model.PreviewInvoiceListResponse;
import com.calnelor.seller.invoice.client.model.PreviewInvoiceRequest;
import com.calnelor.seller.invoice.client.model.SellerPreInvoiceQueryByConditionRequest;
import com.calnelor.seller.invoice.client.model.SellerPreInvoiceQueryResponse;
import com.calnelor.seller.invoice.client.model.UpdatePreDetailRequest;
import com.calnelor.seller.invoice.client.model.UpdatePreInvoiceByIdRequest;
import com.calnelor.seller.invoice.client.model.UpdatePreInvoiceByIdsRequest;
import com.calnelor.xplatframework.model.Response;

import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.List;

import javax.validation.constraints.NotNull;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * @desc 预制发票 prev-invoice
 */
@FeignClient(value = "phoenix-seller-invoice-service", path = "/ms/api/v1/preInvoice")
public interface PhoenixPreviewInvoiceClient extends MixClient {

    /**
     * @param request 预制发票查询条件  查询预制发票
     */
    @RequestMapping(value = "/query-by-condition",
            produces = "application/json",
            method = RequestMethod.POST)
    SellerPreInvoiceQueryResponse queryPreInvoice(@ApiParam(value = "预制发票查询请求") @RequestBody SellerPreInvoiceQueryByConditionRequest request);

    /**
     * 预制发票修改
     */
    @RequestMapping(value = "/update/preInvoice-by-id",
            produces = "application/json",
            method = RequestMethod.POST)
    Response updatePreInvoiceById(@ApiParam(value = "预制发票修改请求参数", required = true)@RequestBody MixUpdatePreInvoiceByIdRequest request);

    /**
     * 日志查询
     */
    @RequestMapping(value = "/logList",
            produces = "application/json",
            method = RequestMethod.GET)
    PreInvoiceOpLog logList(@NotNull @ApiParam(value = "预制发票id", required = true) @RequestParam("preInvoiceId") Long preInvoiceId);

    /**
     * 预制发票日志
     */
    @RequestMapping(value = "/log/add", produces = "application/json", method = RequestMethod.POST)
    Response logAdd(@NotNull @ApiParam(value = "新增预制历史记录", required = true) @RequestBody List<LogAddRequest> request);

    /**
     * 预制发票开票
     */
    @RequestMapping(value = "/makeOut", produces = "application/json", method = RequestMethod.POST)
    Response makeOut(@ApiParam(value = "预制发票开票信息") @RequestBody MakeOutPreInvoiceInfo makeOutInfo);

    /**
     *  预制发票关系
     */
    @RequestMapping(value = "/bill-relation",
            produces = "application/json",
            method = RequestMethod.POST)
    Response<List<MixPreBillDetailEntity>> billRelation(@ApiParam(value= "预制发票Id") @RequestBody BillRelationParam billRelationParam);

    /**
     *  预制发票列表
     */
    @RequestMapping(value = "/previewInvoiceList",
            produces = "application/json",
            method = RequestMethod.POST)
    PreviewInvoiceListResponse previewInvoiceList(@ApiParam(value= "预制发票Id") @RequestBody PreviewInvoiceRequest previewInvoiceRequest);

    /**
     *  预制发票删除
     */
    @RequestMapping(value = "/delete/preInvoices",
            produces = "application/json",
            method = RequestMethod.POST)
    Response deletePreInvoice(@ApiParam(value= "待删除预制发票信息",required = true) @RequestBody DeletePreInvoicesRequest deletePreInvoicesRequest);

    /**
     * 批量修改锁定
     */
    @RequestMapping(value = "/update/preInvoice-by-ids",
            produces = "application/json",
            method = RequestMethod.POST)
    Response updatePreInvoiceByIds(@ApiParam(value = "锁定预制发请求参数",required = true)@RequestBody UpdatePreInvoiceByIdsRequest request);

    /**
     * 批量更新预制发票
     */
    @RequestMapping(value = "/preInvoice/update", produces = "application/json", method = RequestMethod.POST)
    Response updatePreInvoiceList(@ApiParam(value = "批量更新预制发票", required = true) @RequestBody List<UpdatePreInvoiceByIdRequest> request);


    /**
     * 红冲作废后预制发票关系
     */
    @RequestMapping(value = "/redandinvalid/relation", produces = "application/json", method = RequestMethod.POST)
    @ApiResponses({
            // This annotation is Swagger documentation metadata only: it describes a 200 result
            // carrying the Response wrapper. It does not change how Feign sends the request or
            // decodes the reply, which follows the method's raw Response return type.
            @ApiResponse(code = 200, message = "红冲作废后预制发票关系", response = Response.class)
    })
    Response redAndInvalidRelation(@ApiParam(value = "更新预制发票备注请求条件") @RequestBody PreinvoiceRelationRequest preinvoiceRelationRequest);


    /**
     * 更新预制发票明细
     */
    @RequestMapping(value = "/detail/update", produces = "application/json", method = RequestMethod.POST)
    Response updatePreDetails(@ApiParam(value = "更新预制发票明细") @RequestBody UpdatePreDetailRequest updatePreDetailRequest);

    /**
     * 批量新增预制发票
     * @param batchSavePreInvoicesRequest
     */
    @RequestMapping(value = "/batch/save", produces = "application/json", method = RequestMethod.POST)
    Response batchPreInvoices(@ApiParam(value = "新增预制发票条件") @RequestBody PreInvoicesRequest batchSavePreInvoicesRequest );

}
