/*
 * Wraps the two injected remote preview-invoice clients so the rest of the service layer can make
 * out invoices, split bills into pre-invoices, delete, update and batch-save pre-invoices, and
 * append operation logs. Most public methods check their input first and return a ready-made ok or
 * failed Response without any remote call when it is empty or lacks ids. Exceptions thrown by a
 * client are turned into a failed Response carrying the message. deletePreInvoiceEx instead
 * rethrows them as CoopMixException. The single-entity update funnels into updatePreInvoiceList,
 * which converts each entity via convert, so both paths share the same tenant and making-reason
 * handling.
 */
package com.calnelor.coop.mix.service;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.calnelor.ant.coop.feign.domain.MixCanaryHolder;
import com.calnelor.ant.coop.feign.domain.MixCanaryInfo;
import com.calnelor.ant.coop.rule.center.client.utils.BeanUtil;
import com.calnelor.ant.coop.security.user.domain.CurrentUser;
import com.calnelor.coop.mix.client.preinvoice.PhoenixPreviewInvoiceClient;
import com.calnelor.coop.mix.client.preinvoice.PhoenixPreviewInvoiceSplitClient;
import com.calnelor.coop.mix.common.CoopMixConstants;
import com.calnelor.coop.mix.common.exception.CoopMixException;
import com.calnelor.coop.mix.model.MixPreInvoiceEntity;
import com.calnelor.coop.mix.model.MixPreInvoiceItemEntity;
import com.calnelor.coop.mix.model.response.MakeOutResponse;
import com.calnelor.coop.mix.utils.CommonTools;
import com.calnelor.coop.mix.utils.RequestTools;
import com.calnelor.seller.enums.BusinessOperationType;
import com.calnelor.seller.invoice.client.model.BillInfo;
import com.calnelor.seller.invoice.client.model.DeletePreInvoicesRequest;
import com.calnelor.seller.invoice.client.model.LogAddRequest;
import com.calnelor.seller.invoice.client.model.MakeOutPreInvoiceInfo;
import com.calnelor.seller.invoice.client.model.PreInvoice;
import com.calnelor.seller.invoice.client.model.PreInvoiceDetail;
import com.calnelor.seller.invoice.client.model.PreInvoicesRequest;
import com.calnelor.seller.invoice.client.model.SplitPreInvoiceRequest;
import com.calnelor.seller.invoice.client.model.SplitPreInvoiceResponse;
import com.calnelor.seller.invoice.client.model.SplitRule;
import com.calnelor.seller.invoice.client.model.UpdatePreDetailRequest;
import com.calnelor.seller.invoice.client.model.UpdatePreInvoiceByIdRequest;
import com.calnelor.seller.invoice.client.model.UpdatePreInvoiceByIdsRequest;
import com.calnelor.xplatframework.model.Response;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class PhoenixPreviewInvoiceOperationMixService {

    private final static Logger log = LoggerFactory.getLogger(PhoenixPreviewInvoiceOperationMixService.class);

    @Autowired
    private PhoenixPreviewInvoiceClient phoenixPreviewInvoiceClient;

    @Autowired
    private PhoenixPreviewInvoiceSplitClient phoenixPreviewInvoiceSplitClient;

    /**
     * The client's code and message are copied whatever the outcome, but taskId is read from the
     * "result.taskId" path only when the code equals Response.OK. Only Exception is caught here,
     * so an Error propagates to the caller, unlike the other methods, which also catch Error.
     */
    public MakeOutResponse makeOut(MakeOutPreInvoiceInfo makeOutPreInvoiceInfo) {
        MakeOutResponse makeOutResponse = new MakeOutResponse();
        try {
            log.info("销协融合--发票开具参数:[{}]", JSON.toJSONString(makeOutPreInvoiceInfo));
            Response response = phoenixPreviewInvoiceClient.makeOut(makeOutPreInvoiceInfo);
            makeOutResponse.setCode(response.getCode());
            makeOutResponse.setMessage(response.getMessage());
            if (Response.OK.equals(response.getCode())) {
                String taskId = CommonMixService.convertData(response, String.class, "result.taskId");
                makeOutResponse.setTaskId(taskId);
            }
        } catch (Exception e) {
            log.error("请求销项开具接口error：", e);
            makeOutResponse.setCode(Response.Fail);
            makeOutResponse.setMessage(e.getMessage());
        }
        return makeOutResponse;
    }

    /**
     * Passes an empty making reason, which the isNotBlank check in the full overload treats as
     * absent, so the request's making reason stays unset.
     */
    public SplitPreInvoiceResponse splitPreInvoice(BillInfo billInfo, SplitRule splitRule, Long txId, Long batchNo, boolean forceBackCalculateTaxAmount) {
        return splitPreInvoice(billInfo, splitRule, txId, batchNo, forceBackCalculateTaxAmount, "");
    }

    /**
     * Builds one split request with fixed merge type 0 and split type 1, the current user as
     * operator, and txId as the request's task id. On any Exception or Error, the locally created
     * response is returned with only a Fail code and the message set.
     */
    public SplitPreInvoiceResponse splitPreInvoice(BillInfo billInfo, SplitRule splitRule, Long txId, Long batchNo, boolean forceBackCalculateTaxAmount, String makingReason) {
        SplitPreInvoiceResponse response = new SplitPreInvoiceResponse();
        try {
            SplitPreInvoiceRequest splitPreInvoiceRequest = new SplitPreInvoiceRequest();
            splitPreInvoiceRequest.setBillInfo(billInfo);
            if (StringUtils.isNotBlank(makingReason)) {
                splitPreInvoiceRequest.setMakingReason(makingReason);
            }
            splitPreInvoiceRequest.setMergeType(0);
            splitPreInvoiceRequest.setSplitRule(splitRule);
            splitPreInvoiceRequest.setBatchNo(batchNo);
            splitPreInvoiceRequest.setSplitType(1);
            splitPreInvoiceRequest.setOperatorUser(CurrentUser.getCurrentUserName());
            splitPreInvoiceRequest.setTaskId(txId);
            splitPreInvoiceRequest.setRequestSource(CoopMixConstants.REQUEST_SOURCE);
            splitPreInvoiceRequest.setForceBackCalculateTaxAmount(forceBackCalculateTaxAmount);
            // The single request is sent as a one-element list, and the client's response replaces
            // the placeholder created above.
            response = phoenixPreviewInvoiceSplitClient.splitAndMakeOut(Lists.newArrayList(splitPreInvoiceRequest));
        } catch (Exception | Error e) {
            log.error("发起拆票请求异常:", e);
            response.setCode(Response.Fail);
            response.setMessage(e.getMessage());
        }
        return response;
    }

    /**
     * A null or empty id list returns an ok Response with a message and makes no remote call, so
     * callers cannot tell it apart from a real delete by the code alone.
     */
    public Response deletePreInvoice(List<Long> preInvoiceIds) {
        if (CollectionUtils.isEmpty(preInvoiceIds)) {
            return Response.ok("参数为空");
        }
        DeletePreInvoicesRequest deletePreInvoicesRequest = new DeletePreInvoicesRequest();
        deletePreInvoicesRequest.setPreInvoiceIds(preInvoiceIds);
        return this.deletePreInvoice(deletePreInvoicesRequest);
    }

    /**
     * Same as deletePreInvoice by ids, but fills the request's bill ids instead of pre-invoice
     * ids.
     */
    public Response deletePreInvoiceByBill(List<Long> billIds) {
        if (CollectionUtils.isEmpty(billIds)) {
            return Response.ok("参数为空");
        }
        DeletePreInvoicesRequest deletePreInvoicesRequest = new DeletePreInvoicesRequest();
        deletePreInvoicesRequest.setBillIds(billIds);
        return this.deletePreInvoice(deletePreInvoicesRequest);
    }

    /**
     * Both Exception and Error are logged with the serialized request and returned as a failed
     * Response, so this variant never throws from the client call.
     */
    public Response deletePreInvoice(DeletePreInvoicesRequest request) {
        try {
            return phoenixPreviewInvoiceClient.deletePreInvoice(request);
        } catch (Exception | Error e) {
            log.error("删除预制发票异常 参数:{} error:", JSON.toJSONString(request), e);
            return Response.failed(e.getMessage());
        }
    }

    /**
     * Same empty-input short-circuit as deletePreInvoice. The difference is in the request
     * overload it delegates to, which throws instead of returning a failure.
     */
    public Response<?> deletePreInvoiceEx(List<Long> preInvoiceIds) {
        if (CollectionUtils.isEmpty(preInvoiceIds)) {
            return Response.ok("参数为空");
        }
        DeletePreInvoicesRequest deletePreInvoicesRequest = new DeletePreInvoicesRequest();
        deletePreInvoicesRequest.setPreInvoiceIds(preInvoiceIds);
        return this.deletePreInvoiceEx(deletePreInvoicesRequest);
    }

    public Response<?> deletePreInvoiceByBillEx(List<Long> billIds) {
        if (CollectionUtils.isEmpty(billIds)) {
            return Response.ok("参数为空");
        }
        DeletePreInvoicesRequest deletePreInvoicesRequest = new DeletePreInvoicesRequest();
        deletePreInvoicesRequest.setBillIds(billIds);
        return this.deletePreInvoiceEx(deletePreInvoicesRequest);
    }

    /**
     * Calls the same client method as deletePreInvoice(DeletePreInvoicesRequest), but wraps any
     * failure in CoopMixException with only the message, so callers relying on exceptions for
     * rollback or error handling see the failure.
     */
    public Response<?> deletePreInvoiceEx(DeletePreInvoicesRequest request) {
        try {
            return phoenixPreviewInvoiceClient.deletePreInvoice(request);
        } catch (Exception | Error e) {
            log.error("删除预制发票异常 参数:{} error:", JSON.toJSONString(request), e);
            throw new CoopMixException(e.getMessage());
        }
    }

    /**
     * Validation is all-or-nothing: an empty list, or any item whose id fails CommonTools.isEdit,
     * rejects the whole batch before anything is sent.
     */
    public Response<?> updatePreInvoiceItemList(List<MixPreInvoiceItemEntity> itemEntityList) {
        if (CollectionUtils.isEmpty(itemEntityList)) {
            return Response.failed("预制发票明细不可为空");
        }
        if (itemEntityList.stream().anyMatch(entity -> !CommonTools.isEdit(entity.getId()))) {
            return Response.failed("预制发票明细id不可为空");
        }
        try {
            List<PreInvoiceDetail> preInvoiceDetails = itemEntityList.stream().map(item -> {
                PreInvoiceDetail preInvoiceDetail = new PreInvoiceDetail();
                BeanUtil.copyProperties(item, preInvoiceDetail);
                // The id is set explicitly after the bean copy, so each detail is sent with the
                // item's id.
                preInvoiceDetail.setId(item.getId());
                return preInvoiceDetail;
            }).collect(Collectors.toList());
            UpdatePreDetailRequest updatePreDetailRequest = new UpdatePreDetailRequest();
            updatePreDetailRequest.setPreInvoiceDetails(preInvoiceDetails);
            log.info("销项预制发票明细更新:{}", JSON.toJSONString(preInvoiceDetails));
            Response<?> response = phoenixPreviewInvoiceClient.updatePreDetails(updatePreDetailRequest);
            log.info("销项预制发票明细更新结果:{}", JSON.toJSONString(response));
            return response;
        } catch (Exception | Error e) {
            log.error("updatePreInvoiceItemList {}，error:", JSON.toJSONString(itemEntityList), e);
            return Response.failed(e.getMessage());
        }
    }

    /**
     * The entity's fields are copied once onto a single request that applies them to every id in
     * preInvoiceIds. The request source is REQUEST_SOURCE_BAK, not the REQUEST_SOURCE used for
     * splitting. The bean copy runs outside the try, so a failure there propagates.
     */
    public Response updateByPreInvoiceIds(MixPreInvoiceEntity preInvoiceEntity, List<Long> preInvoiceIds) {
        if (CollectionUtils.isEmpty(preInvoiceIds)) {
            return Response.failed("预制发票id不可为空");
        }
        UpdatePreInvoiceByIdsRequest request = new UpdatePreInvoiceByIdsRequest();
        BeanUtil.copyProperties(preInvoiceEntity, request);
        request.setPreInvoiceIds(preInvoiceIds);
        request.setRequestSource(CoopMixConstants.REQUEST_SOURCE_BAK);
        try {
            return phoenixPreviewInvoiceClient.updatePreInvoiceByIds(request);
        } catch (Exception | Error e) {
            log.error("批量更新预制发票异常 {}，error:", preInvoiceIds, e);
            return Response.failed(e.getMessage());
        }
    }

    /**
     * Routing through updatePreInvoiceList makes a single update use the same convert step, with
     * its tenant and making-reason logic, as the batch path. A null entity fails with a
     * NullPointerException on getId before any check.
     */
    public Response updateByPreInvoiceId(MixPreInvoiceEntity preInvoiceEntity) {
        if (!CommonTools.isEdit(preInvoiceEntity.getId())) {
            return Response.failed("预制发票id不可为空");
        }
        return this.updatePreInvoiceList(Lists.newArrayList(preInvoiceEntity));
    }

    /**
     * Logging is best-effort. An id that fails isEdit returns silently, and a client failure is
     * only logged, so adding a log never interrupts the caller's operation.
     */
    public void addLog(Long preInvoiceId, BusinessOperationType operationType, String content) {
        if (!CommonTools.isEdit(preInvoiceId)) {
            return;
        }
        LogAddRequest logAddRequest = new LogAddRequest();
        logAddRequest.setPreInvoiceId(preInvoiceId);
        // The operation type's int code is widened to the Long the log request expects, and the
        // remark is always sent empty.
        logAddRequest.setOperationType(Integer.valueOf(operationType.getType()).longValue());
        logAddRequest.setOperationRemark("");
        logAddRequest.setOperationContent(content);
        try {
            phoenixPreviewInvoiceClient.logAdd(Lists.newArrayList(logAddRequest));
        } catch (Exception | Error e) {
            log.error("添加预制发票日志异常 {}，error:", preInvoiceId, e);
        }
    }

    /**
     * Like updatePreInvoiceItemList, one entity without a valid id rejects the whole list.
     * Conversion happens before the try, so an exception inside convert is not turned into a
     * failed Response.
     */
    public Response updatePreInvoiceList(List<MixPreInvoiceEntity> preInvoiceEntityList) {
        if (CollectionUtils.isEmpty(preInvoiceEntityList)) {
            return Response.failed("预制发票不可为空");
        }
        if (preInvoiceEntityList.stream().anyMatch(entity -> !CommonTools.isEdit(entity.getId()))) {
            return Response.failed("预制发票id不可为空");
        }
        List<UpdatePreInvoiceByIdRequest> updateList = preInvoiceEntityList.stream().map(this::convert).collect(Collectors.toList());
        try {
            return phoenixPreviewInvoiceClient.updatePreInvoiceList(updateList);
        } catch (Exception | Error e) {
            log.error("updatePreInvoiceList {}，error:", JSON.toJSONString(preInvoiceEntityList), e);
            return Response.failed(e.getMessage());
        }
    }

    /**
     * The id is set explicitly after the bean copy so the request always targets the entity's own
     * id.
     */
    private UpdatePreInvoiceByIdRequest convert(MixPreInvoiceEntity preInvoiceEntity) {
        UpdatePreInvoiceByIdRequest request = new UpdatePreInvoiceByIdRequest();
        BeanUtil.copyProperties(preInvoiceEntity, request);
        request.setId(preInvoiceEntity.getId());
        // tenant from the canary context, otherwise the current user's tenant
        Long sellerGroupId = Optional.ofNullable(MixCanaryHolder.get()).map(MixCanaryInfo::getTenantId).map(CommonTools::toLong).orElse(CurrentUser.getTenantId());
        // If a canary context is present and its tenant id converts to a Long, that value is used.
        // Otherwise, for example with no holder or a null tenant, CurrentUser.getTenantId() is
        // used.
        request.setSellerGroupId(sellerGroupId);
        // The entity's red reason is handed to setMakingReason under a non-null check, so a null
        // red reason leaves the request's making reason unset.
        RequestTools.setObject(Objects::nonNull, request::setMakingReason, preInvoiceEntity.getRedReason());
        return request;
    }

    /**
     * An empty list fails immediately. Any client failure returns the fixed "新增失败" message, so the
     * actual cause appears only in the error log.
     */
    public Response batchSavePreInvoice(List<PreInvoice> preInvoiceList) {
        if (CollectionUtils.isEmpty(preInvoiceList)) {
            return Response.failed("新增数据不能为空");
        }
        try {
            PreInvoicesRequest preInvoicesRequest = new PreInvoicesRequest();
            preInvoicesRequest.setPreInvoiceList(preInvoiceList);
            return phoenixPreviewInvoiceClient.batchPreInvoices(preInvoicesRequest);
        } catch (Exception | Error e) {
            log.error("batchSavePreInvoice error:", e);
            return Response.failed("新增失败");
        }
    }
}
