/*
 * Turns mix-side invoice entities and arguments into request objects for
 * PhoenixInvoiceOperateClient and returns what that client answers. It covers batch updates,
 * adding invoice headers and items, online and offline abandoning and red-flushing, locking and
 * unlocking, and pre-reverse amounts. Header entities pass through convertByMixInvoice, which
 * bulk-copies properties and then remaps the fields whose names or types differ. Several methods
 * take the seller group id from the MixCanaryHolder tenant when one is present and otherwise from
 * CurrentUser. Every method that calls the client catches the failure and returns a failed
 * Response or BaseAsyncResponse instead of throwing, so callers must check the returned code.
 */
package com.calnelor.coop.mix.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.common.collect.Lists;
import com.calnelor.ant.coop.feign.domain.MixCanaryHolder;
import com.calnelor.ant.coop.feign.domain.MixCanaryInfo;
import com.calnelor.ant.coop.rule.center.client.utils.BeanUtil;
import com.calnelor.ant.coop.security.user.domain.CurrentUser;
import com.calnelor.ant.coop.security.user.domain.UserAuthInfoHolder;
import com.calnelor.coop.mix.client.invoice.PhoenixInvoiceOperateClient;
import com.calnelor.coop.mix.common.CoopMixConstants;
import com.calnelor.coop.mix.common.enums.SourceLineEnum;
import com.calnelor.coop.mix.model.MixSellerInvoiceEntity;
import com.calnelor.coop.mix.model.MixSellerInvoiceItemEntity;
import com.calnelor.coop.mix.utils.CommonTools;
import com.calnelor.coop.mix.utils.MixCanaryUtils;
import com.calnelor.coop.mix.utils.RequestTools;
import com.calnelor.seller.enums.InvoiceStatus;
import com.calnelor.seller.invoice.client.model.AbandonSellerInvoiceRequest;
import com.calnelor.seller.invoice.client.model.BatchReverseRequest;
import com.calnelor.seller.invoice.client.model.InvoiceDetails;
import com.calnelor.seller.invoice.client.model.InvoiceItem;
import com.calnelor.seller.invoice.client.model.LockInvoiceByIdsRequest;
import com.calnelor.seller.invoice.client.model.LockInvoiceByIdsResponse;
import com.calnelor.seller.invoice.client.model.LockInvoiceRequest;
import com.calnelor.seller.invoice.client.model.SellerInvoiceInfo;
import com.calnelor.seller.invoice.client.model.UnlockInvoiceRequest;
import com.calnelor.seller.invoice.client.model.UpdateInvoiceDetailRequest;
import com.calnelor.seller.invoice.client.model.UpdateInvoiceItemPreReverseAmountRequest;
import com.calnelor.seller.invoice.client.model.invoice.RedFlushInvoiceNoDirectRequest;
import com.calnelor.seller.invoice.client.model.update.InvoiceAddRequest;
import com.calnelor.seller.invoice.client.model.update.InvoiceUpdateRequest;
import com.calnelor.tenantsecurity.domain.IAuthorizedUser;
import com.calnelor.xplatframework.apimodel.BaseAsyncResponse;
import com.calnelor.xplatframework.model.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Slf4j
@Service
public class PhoenixInvoiceOperateMixService {

    /**
     * The remote client that every operation delegates to; the class keeps no other state.
     */
    @Autowired
    private PhoenixInvoiceOperateClient phoenixInvoiceOperateClient;

    /**
     * 更新发票信息
     */
    public Response updateInvoiceEntityById(MixSellerInvoiceEntity invoiceEntity) {
        // Goes through the list overloads, so a single entity gets the same empty and id checks,
        // and sendMsgFlag ends up true.
        return updateInvoiceBatch(Lists.newArrayList(invoiceEntity));
    }

    /**
     * 更新发票信息
     */
    public Response updateInvoiceEntityById(MixSellerInvoiceEntity invoiceEntity, boolean sendMsgFlag) {
        return updateInvoiceBatch(Lists.newArrayList(invoiceEntity), sendMsgFlag);
    }

    /**
     * 批量更新发票信息
     */
    public Response updateInvoiceBatch(List<MixSellerInvoiceEntity> invoiceEntityList) {
        // Defaults sendMsgFlag to true; Boolean.TRUE is unboxed into the primitive parameter.
        return updateInvoiceBatch(invoiceEntityList, Boolean.TRUE);
    }

    /**
     * 批量更新发票信息
     */
    public Response updateInvoiceBatch(List<MixSellerInvoiceEntity> invoiceEntityList, boolean sendMsgFlag) {
        // A null or empty list is rejected before any conversion or remote call.
        if (CollectionUtils.isEmpty(invoiceEntityList)) {
            return Response.failed("更新数据不能为空");
        }

        // The ids are collected once and used both for the check below and for the error log. This
        // runs outside the try, so an exception here, such as from a null element, reaches the
        // caller.
        List<Long> updateIdList = invoiceEntityList.stream().map(MixSellerInvoiceEntity::getId).collect(Collectors.toList());

        // Every id must pass CommonTools.isEdit. A single failing id rejects the whole batch, so a
        // partial batch is never sent.
        if (!updateIdList.stream().allMatch(CommonTools::isEdit)) {
            return Response.failed("发票id不能为空");
        }

        try {
            // Each entity is converted on its own, and convertByMixInvoice logs it before and
            // after.
            List<SellerInvoiceInfo> invoiceInfoList = invoiceEntityList.stream().map(this::convertByMixInvoice).collect(Collectors.toList());
            InvoiceUpdateRequest request = new InvoiceUpdateRequest();

            // The canary tenant wins only if a canary context is set and both getTenantId and
            // CommonTools.toLong give non-null values; an empty Optional at any step falls back to
            // CurrentUser. orElse evaluates CurrentUser.getTenantId() even when the canary value
            // is used.
            Long sellerGroupId = Optional.ofNullable(MixCanaryHolder.get())
                    .map(MixCanaryInfo::getTenantId)
                    .map(CommonTools::toLong)
                    .orElse(CurrentUser.getTenantId());
            request.setSellerGroupId(sellerGroupId);

            request.setSendMsgFlag(sendMsgFlag);
            request.setUpdateInvoiceList(invoiceInfoList);

            // WriteMapNullValue writes null fields as explicit JSON nulls. saveInvoiceMainBatch
            // serializes without it, so nulls are left out there.
            return phoenixInvoiceOperateClient.updateInvoiceList(JSON.toJSONString(request, SerializerFeature.WriteMapNullValue));
        } catch (Exception e) {
            log.error("根据id更新发票异常:{}", updateIdList, e);
        }

        // Reached only after a caught exception. The caller gets a generic failure, and the
        // exception appears only in the log. Errors are not caught here and propagate.
        return Response.failed("更新失败");
    }

    /**
     * Updates invoice items: it checks that the list is non-empty and that every item id passes
     * isEdit, copies each item into an InvoiceItem, and sends them all in one
     * UpdateInvoiceDetailRequest. Unlike the header update, it sets no seller group id.
     */
    public Response<?> updateInvoiceItemBatch(List<MixSellerInvoiceItemEntity> invoiceItemEntityList) {
        if (CollectionUtils.isEmpty(invoiceItemEntityList)) {
            return Response.failed("发票明细不可为空");
        }

        if (invoiceItemEntityList.stream().anyMatch(entity -> !CommonTools.isEdit(entity.getId()))) {
            return Response.failed("发票明细id不可为空");
        }

        try {
            List<InvoiceItem> invoiceItemList = invoiceItemEntityList.stream()
                    .map(item -> {
                        InvoiceItem invoiceItem = new InvoiceItem();
                        BeanUtil.copyProperties(item, invoiceItem);
                        // Timestamps are cleared after the copy, so the entity's create and update
                        // times are not sent with the update.
                        invoiceItem.setCreateTime(null);
                        invoiceItem.setUpdateTime(null);

                        // The id is set explicitly after the bulk copy, so the request carries the
                        // entity id whatever the copy did with that property.
                        invoiceItem.setId(item.getId());

                        return invoiceItem;
                    }).collect(Collectors.toList());

            UpdateInvoiceDetailRequest updateInvoiceDetailRequest = new UpdateInvoiceDetailRequest();
            updateInvoiceDetailRequest.setInvoiceDetails(invoiceItemList);
            log.info("销项发票明细更新:{}", JSON.toJSONString(invoiceItemList));

            Response<?> response = phoenixInvoiceOperateClient.updateInvoiceItem(updateInvoiceDetailRequest);

            log.info("销项发票明细更新结果:{}", JSON.toJSONString(response));
            return response;
        } catch (Exception | Error e) {
            log.error("updateInvoiceItemBatch {}，error:", JSON.toJSONString(invoiceItemEntityList), e);
            return Response.failed(e.getMessage());
        }
    }

    /**
     * Adds invoice headers with opType 1. Unlike the update, it does not check ids, and it sends
     * the seller group id resolved from the canary context or the current user.
     */
    public Response saveInvoiceMainBatch(List<MixSellerInvoiceEntity> invoiceEntityList) {
        if (CollectionUtils.isEmpty(invoiceEntityList)) {
            return Response.failed("发票不可为空");
        }
        try {
            List<SellerInvoiceInfo> invoiceInfoList = invoiceEntityList.stream()
                    .map(this::convertByMixInvoice)
                    .collect(Collectors.toList());

            List<InvoiceDetails> invoiceDetails = new ArrayList<>();

            // Each converted invoice gets its own InvoiceDetails that holds only the header; the
            // item list is left unset. A null entity converts to null and so produces details with
            // no invoice info.
            for (SellerInvoiceInfo sellerInvoiceInfo : invoiceInfoList) {
                InvoiceDetails details = new InvoiceDetails();
                details.setInvoiceInfo(sellerInvoiceInfo);
                invoiceDetails.add(details);
            }

            InvoiceAddRequest invoiceAddRequest = new InvoiceAddRequest();
            // Header adds use opType 1, and saveInvoiceItemBatch sends items with opType 2 through
            // the same client method.
            invoiceAddRequest.setOpType(1);
            invoiceAddRequest.setInvoiceList(invoiceDetails);

            Long sellerGroupId = Optional.ofNullable(MixCanaryHolder.get())
                    .map(MixCanaryInfo::getTenantId)
                    .map(CommonTools::toLong)
                    .orElse(CurrentUser.getTenantId());
            invoiceAddRequest.setSellerGroupId(sellerGroupId);
            // Serialized without WriteMapNullValue, so null fields are left out of the JSON that
            // is logged and sent.
            String requestJson = JSON.toJSONString(invoiceAddRequest);
            log.info("销项发票明细新增:{}", requestJson);

            Response response = phoenixInvoiceOperateClient.saveInvoiceList(requestJson);
            log.info("销项发票明细新增结果:{}", JSON.toJSONString(response));

            return response;
        } catch (Exception | Error e) {
            log.error("saveInvoiceItemBatch {}，error: {}", JSON.toJSONString(invoiceEntityList), e);
            return Response.failed(e.getMessage());
        }
    }

    /**
     * Adds invoice items with opType 2. Every item must have both an id and an invoiceId that pass
     * isEdit, or the whole list is rejected before any call.
     */
    public Response saveInvoiceItemBatch(List<MixSellerInvoiceItemEntity> invoiceItemEntityList) {
        if (CollectionUtils.isEmpty(invoiceItemEntityList)) {
            return Response.failed("明细不可为空");
        }

        if (invoiceItemEntityList.stream().anyMatch(entity -> !CommonTools.isEdit(entity.getId()))) {
            return Response.failed("明细id不可为空");
        }

        if (invoiceItemEntityList.stream().anyMatch(entity -> !CommonTools.isEdit(entity.getInvoiceId()))) {
            return Response.failed("明细发票id不可为空");
        }

        try {
            List<InvoiceDetails> invoiceDetails = new ArrayList<>();
            List<InvoiceItem> invoiceItemList = invoiceItemEntityList.stream()
                    .map(item -> {
                        InvoiceItem invoiceItem = new InvoiceItem();
                        BeanUtil.copyProperties(item, invoiceItem);

                        invoiceItem.setId(item.getId());

                        return invoiceItem;
                    })
                    .collect(Collectors.toList());

            // One InvoiceDetails holds every item and no invoice info, even when the items carry
            // different invoiceIds.
            InvoiceDetails details = new InvoiceDetails();
            details.setInvoiceItemList(invoiceItemList);
            invoiceDetails.add(details);

            InvoiceAddRequest invoiceAddRequest = new InvoiceAddRequest();
            invoiceAddRequest.setOpType(2);


            Long sellerGroupId = Optional.ofNullable(MixCanaryHolder.get())
                    .map(MixCanaryInfo::getTenantId)
                    .map(CommonTools::toLong)
                    .orElse(CurrentUser.getTenantId());
            invoiceAddRequest.setSellerGroupId(sellerGroupId);
            invoiceAddRequest.setInvoiceList(invoiceDetails);
            String requestJson = JSON.toJSONString(invoiceAddRequest);
            log.info("销项发票主信息新增:{}", requestJson);
            Response response = phoenixInvoiceOperateClient.saveInvoiceList(requestJson);

            log.info("销项发票主信息新增结果:{}", JSON.toJSONString(response));
            return response;
        } catch (Exception | Error e) {
            log.error("saveInvoiceMainBatch {}，error: {}", JSON.toJSONString(invoiceItemEntityList), e);
            return Response.failed(e.getMessage());
        }
    }

    /**
     * Sends an abandon request for the given ids with status InvoiceStatus.NORMAL and txId as the
     * task id. The list is not checked for emptiness before sending.
     */
    public BaseAsyncResponse abandonInvoice(List<Long> invoiceIdList, String reason, Long txId, Integer releaseType) {

        // Created up front so the catch block has an object to mark as failed. When the call
        // succeeds, it is replaced by the client's response.
        BaseAsyncResponse baseAsyncResponse = new BaseAsyncResponse();
        try {
            AbandonSellerInvoiceRequest abandonSellerInvoiceRequest = new AbandonSellerInvoiceRequest();
            abandonSellerInvoiceRequest.setInvoiceIds(invoiceIdList);
            abandonSellerInvoiceRequest.setReleaseType(releaseType);
            abandonSellerInvoiceRequest.setReason(reason);
            abandonSellerInvoiceRequest.setStatus(InvoiceStatus.NORMAL.value());
            abandonSellerInvoiceRequest.setTaskId(txId);

            log.info("发票作废请求参数:{}", JSON.toJSONString(abandonSellerInvoiceRequest));
            baseAsyncResponse = phoenixInvoiceOperateClient.abandonInvoice(abandonSellerInvoiceRequest);
        } catch (Exception | Error e) {
            // A failure leaves the code set to Response.Fail and the message set to the
            // exception's message; the txId is used only in the log.
            log.error("发票作废请求异常:{}", txId, e);
            baseAsyncResponse.setCode(Response.Fail);
            baseAsyncResponse.setMessage(e.getMessage());
        }
        return baseAsyncResponse;
    }

    /**
     * Builds the same request as abandonInvoice but sends it to the client's offline abandon
     * operation.
     */
    public BaseAsyncResponse abandonInvoiceOffline(List<Long> invoiceIdList, String reason, Long txId, Integer releaseType) {

        BaseAsyncResponse baseAsyncResponse = new BaseAsyncResponse();
        try {
            AbandonSellerInvoiceRequest abandonSellerInvoiceRequest = new AbandonSellerInvoiceRequest();
            abandonSellerInvoiceRequest.setInvoiceIds(invoiceIdList);
            abandonSellerInvoiceRequest.setReleaseType(releaseType);
            abandonSellerInvoiceRequest.setReason(reason);
            abandonSellerInvoiceRequest.setStatus(InvoiceStatus.NORMAL.value());
            abandonSellerInvoiceRequest.setTaskId(txId);

            log.info("发票线下作废请求参数:{}", JSON.toJSONString(abandonSellerInvoiceRequest));
            baseAsyncResponse = phoenixInvoiceOperateClient.abandonInvoiceOffline(abandonSellerInvoiceRequest);
        } catch (Exception | Error e) {
            log.error("发票线下作废请求异常:{}，", txId, e);
            baseAsyncResponse.setCode(Response.Fail);
            baseAsyncResponse.setMessage(e.getMessage());
        }
        return baseAsyncResponse;
    }

    /**
     * Sets the request source on the caller's own request object before sending, so that object
     * stays changed even if the call fails.
     */
    public BaseAsyncResponse redFlushInvoice(BatchReverseRequest redFlushRequest) {

        BaseAsyncResponse baseAsyncResponse = new BaseAsyncResponse();
        try {
            redFlushRequest.setRequestSource(CoopMixConstants.REQUEST_SOURCE);
            log.info("发票红冲请求参数:{}", JSON.toJSONString(redFlushRequest));
            baseAsyncResponse = phoenixInvoiceOperateClient.batchReverse(redFlushRequest);
        } catch (Exception | Error e) {
            log.error("发票红冲请求异常:{}", redFlushRequest.getTaskId(), e);
            baseAsyncResponse.setCode(Response.Fail);
            baseAsyncResponse.setMessage(e.getMessage());
        }
        return baseAsyncResponse;
    }

    /**
     * Sends the caller's request as given. Unlike redFlushInvoice, it sets no request source.
     */
    public BaseAsyncResponse redFlushInvoiceOffline(RedFlushInvoiceNoDirectRequest request) {
        BaseAsyncResponse baseAsyncResponse = new BaseAsyncResponse();
        try {
            log.info("发票线下红冲请求参数:{}", JSON.toJSONString(request));
            baseAsyncResponse = phoenixInvoiceOperateClient.reverseOffline(request);
        } catch (Exception | Error e) {
            log.error("发票线下红冲请求异常:{}", request.getTaskId(), e);
            baseAsyncResponse.setCode(Response.Fail);
            baseAsyncResponse.setMessage(e.getMessage());
        }
        return baseAsyncResponse;
    }

    /**
     * Sends the ids as includes with isAllSelected false. After a caught exception, it returns the
     * fresh Response with only the code set to Response.Fail and no message.
     */
    public Response lockInvoice(List<Long> idList) {
        Response result = new Response();
        LockInvoiceRequest lockInvoiceRequest = new LockInvoiceRequest();
        lockInvoiceRequest.setIncludes(idList);
        lockInvoiceRequest.setIsAllSelected(false);

        try {
            result = phoenixInvoiceOperateClient.lockInvoice(lockInvoiceRequest);
        } catch (Exception e) {
            log.error("lockInvoice error:{}", JSON.toJSONString(idList), e);
            result.setCode(Response.Fail);
        }
        return result;
    }

    /**
     * Returns null for null input. Otherwise it bulk-copies properties, then overrides specific
     * fields in order, so a later setter wins over the copy and over any earlier setter for the
     * same field.
     */
    public SellerInvoiceInfo convertByMixInvoice(MixSellerInvoiceEntity invoiceEntity) {
        if (invoiceEntity == null) {
            return null;
        }

        log.info("convertByMixInvoice before:{}", JSON.toJSONString(invoiceEntity));
        SellerInvoiceInfo sellerInvoiceInfo = new SellerInvoiceInfo();
        BeanUtil.copyProperties(invoiceEntity, sellerInvoiceInfo);

        // The entity's tenant ids are mapped to the request's group ids.
        sellerInvoiceInfo.setId(invoiceEntity.getId());
        sellerInvoiceInfo.setSellerGroupId(invoiceEntity.getSellerTenantId());
        sellerInvoiceInfo.setPurchaserGroupId(invoiceEntity.getPurchaserTenantId());
        // Every converted invoice gets the fixed invoiceFrom value "4".
        sellerInvoiceInfo.setInvoiceFrom("4");
        // Widens terminalType from Integer to Long; null stays null.
        sellerInvoiceInfo.setTerminalType(Optional.ofNullable(invoiceEntity.getTerminalType()).map(Integer::longValue).orElse(null));

        // Resets pdfPath, so its final value comes only from ofdToPdf or from an entity pdfPath
        // that contains ".pdf".
        sellerInvoiceInfo.setPdfPath(null);
        RequestTools.setObject(Objects::nonNull,
                sellerInvoiceInfo::setPdfPath,
                invoiceEntity.getOfdToPdf());

        // Example: "a/b.PDF" matches ignoring case and overwrites pdfPath. "a/b.ofd" goes to
        // ofdPath and leaves pdfPath as set from ofdToPdf. The match is a substring test, so
        // "x.pdf.zip" also counts as a pdf.
        String pdfSuffix = ".pdf";
        String pdfPath = invoiceEntity.getPdfPath();

        if (Objects.nonNull(pdfPath)) {
            if (StringUtils.containsIgnoreCase(pdfPath,pdfSuffix)) {
                sellerInvoiceInfo.setPdfPath(pdfPath);
            }else {
                sellerInvoiceInfo.setOfdPath(pdfPath);
            }
        }

        // The remaining fields go through RequestTools.setObject with an Objects::nonNull test,
        // each pairing an entity value with a target setter whose name or type differs.
        RequestTools.setObject(Objects::nonNull,
                sellerInvoiceInfo::setInvoiceUrl,
                invoiceEntity.getOfdToImg());

        RequestTools.setObject(Objects::nonNull,
                sellerInvoiceInfo::setCipherTextTwoCode,
                invoiceEntity.getQrCodeUrl());

        // lockStatus is a String, so a non-numeric value throws NumberFormatException. The batch
        // methods catch it and turn it into a failed response.
        RequestTools.setObject(Objects::nonNull,
                v -> sellerInvoiceInfo.setLockFlag(Integer.valueOf(v)),
                invoiceEntity.getLockStatus());

        // The user ids are turned into Strings with String.valueOf for the target fields.
        RequestTools.setObject(Objects::nonNull,
                v -> sellerInvoiceInfo.setCreateUserId(String.valueOf(v)),
                invoiceEntity.getCreateUserId());

        RequestTools.setObject(Objects::nonNull,
                v -> sellerInvoiceInfo.setUpdateUserId(String.valueOf(v)),
                invoiceEntity.getUpdateUserId());
        RequestTools.setObject(Objects::nonNull,
                v -> sellerInvoiceInfo.setDeposeUserId(String.valueOf(v)),
                invoiceEntity.getDeposeUserId());

        // The entity's verifyStatus maps to the target's veriStatus.
        RequestTools.setObject(Objects::nonNull,
                sellerInvoiceInfo::setVeriStatus,
                invoiceEntity.getVerifyStatus());

        RequestTools.setObject(Objects::nonNull,
                v -> sellerInvoiceInfo.setLockFlag(Integer.parseInt(v)),
                invoiceEntity.getLockStatus());

        // When SourceLineEnum.fromValue finds no match and returns null, systemOrigType is null
        // here.
        Integer systemOrigType = Optional
                .ofNullable(SourceLineEnum.fromValue(invoiceEntity.getSourceLine()))
                .map(SourceLineEnum::type)
                .orElse(null);

        RequestTools.setObject(Objects::nonNull,
                sellerInvoiceInfo::setSystemOrigType,
                systemOrigType);

        log.info("convertByMixInvoice after:{}", JSON.toJSONString(sellerInvoiceInfo));
        return sellerInvoiceInfo;
    }

    /**
     * Passes lockFlag through unchanged. After a caught exception, it returns the fresh response
     * with only the code set to Response.Fail.
     */
    public LockInvoiceByIdsResponse lockInvoiceByIds(List<Long> idList, int lockFlag) {
        LockInvoiceByIdsResponse result = new LockInvoiceByIdsResponse();
        LockInvoiceByIdsRequest lockInvoiceByIdsRequest = new LockInvoiceByIdsRequest();
        lockInvoiceByIdsRequest.setInvoiceIds(idList);
        lockInvoiceByIdsRequest.setLockFlag(lockFlag);
        try {
            result = phoenixInvoiceOperateClient.lockInvoicesByIds(lockInvoiceByIdsRequest);
        } catch (Exception e) {
            log.error("lockInvoiceByIds error:{}", JSON.toJSONString(idList), e);
            result.setCode(Response.Fail);
        }
        return result;
    }

    public Response unlockInvoiceByIds(List<Long> idList) {
        Response result = new Response();
        UnlockInvoiceRequest request = new UnlockInvoiceRequest();
        request.setIncludes(idList);
        request.setIsAllSelected(false);

        // The tenant is resolved before the context is swapped, so it reflects the caller's canary
        // context or current user.
        Long sellerGroupId = Optional.ofNullable(MixCanaryHolder.get())
                .map(MixCanaryInfo::getTenantId)
                .map(CommonTools::toLong)
                .orElse(CurrentUser.getTenantId());
        // The caller's user and canary context are saved here, because MixCanaryUtils replaces
        // both with the seller group's context before the unlock call.
        IAuthorizedUser callerUser = UserAuthInfoHolder.get();
        MixCanaryInfo callerCanary = MixCanaryHolder.get();
        MixCanaryUtils.setCurrentUserAndMixCanary(sellerGroupId);

        try {

            result = phoenixInvoiceOperateClient.unlockInvoice(request);
        } catch (Exception e) {
            log.error("lockInvoiceByIds error:{}", JSON.toJSONString(idList), e);
            result.setCode(Response.Fail);
        }finally {
            // The context is cleared on success and on failure, and the caller's own context, if
            // any, is put back, so the tenant context set here does not outlive this call.
            MixCanaryUtils.clearCurrentUser();
            // A null saved value is not put back, so that holder stays as clearCurrentUser left
            // it.
            if (null != callerUser) {
                UserAuthInfoHolder.put(callerUser);
            }
            if (null != callerCanary) {
                MixCanaryHolder.put(callerCanary);
            }
        }
        return result;
    }

    /**
     * Returns the client's response unchanged. Any exception or Error becomes the generic "更新失败"
     * failure.
     */
    public Response<?> updatePreReverseAmount(UpdateInvoiceItemPreReverseAmountRequest request) {
        try {
            // The ids are gathered only for the log line. A null request or invoice list throws
            // here and ends in the generic failure.
            List<Long> invoiceIdList = request.getInvoiceList().stream().map(UpdateInvoiceItemPreReverseAmountRequest.InvoiceAmountInfo::getInvoiceId).collect(Collectors.toList());
            log.info("updatePreReverseAmount invoiceIdList:{}", invoiceIdList);
            return phoenixInvoiceOperateClient.updatePreReverseAmount(request);
        } catch (Exception | Error e) {
            log.error("updatePreReverseAmount error:", e);
        }

        return Response.failed("更新失败");
    }
}
