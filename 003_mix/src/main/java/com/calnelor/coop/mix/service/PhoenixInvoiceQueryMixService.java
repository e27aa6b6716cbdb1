/*
 * Looks up seller invoices through the remote invoice query client and turns the replies into this
 * module's invoice and invoice-item entities. Single-invoice lookups build a details request and
 * all pass through getSellerInvoiceByCondition. Id-based list lookups build a list request and
 * pass through listSellerInvoiceByCondition. Both routes convert each record with
 * convertBySellerInvoice and the item converters. The paged queries build a condition request with
 * a fixed status, a fixed role and a sort list around the caller's sort. Each remote call is
 * wrapped so that any Exception or Error is logged, and the caller gets null, an empty list or a
 * zeroed page instead.
 */
package com.calnelor.coop.mix.service;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.calnelor.coop.common.enums.TaxInvoiceSourceEnum;
import com.calnelor.coop.mix.client.invoice.PhoenixInvoiceQueryClient;
import com.calnelor.coop.mix.common.CoopMixConstants;
import com.calnelor.coop.mix.common.enums.InvoiceAssociateStatusEnum;
import com.calnelor.coop.mix.common.enums.InvoiceGainStatusEnum;
import com.calnelor.coop.mix.common.enums.InvoiceVerifyStatusEnum;
import com.calnelor.coop.mix.common.enums.SourceLineEnum;
import com.calnelor.coop.mix.model.MixSellerInvoiceEntity;
import com.calnelor.coop.mix.model.MixSellerInvoiceItemEntity;
import com.calnelor.coop.mix.utils.BeanUtil;
import com.calnelor.coop.mix.utils.CommonTools;
import com.calnelor.coop.mix.utils.MixResponseTools;
import com.calnelor.seller.invoice.client.model.DataListResult;
import com.calnelor.seller.invoice.client.model.InvoiceDetails;
import com.calnelor.seller.invoice.client.model.InvoiceDetailsInfoResponse;
import com.calnelor.seller.invoice.client.model.InvoiceItem;
import com.calnelor.seller.invoice.client.model.InvoiceOperationLog;
import com.calnelor.seller.invoice.client.model.InvoicePageQueryResult;
import com.calnelor.seller.invoice.client.model.LogRequest;
import com.calnelor.seller.invoice.client.model.QueryCompassInvoiceReuqest;
import com.calnelor.seller.invoice.client.model.QueryInvoicesReuqest;
import com.calnelor.seller.invoice.client.model.QuerySellerInvoice;
import com.calnelor.seller.invoice.client.model.QuerySellerInvoiceDetailsRequest;
import com.calnelor.seller.invoice.client.model.RequestField;
import com.calnelor.seller.invoice.client.model.SellerInvoiceInfo;
import com.calnelor.seller.invoice.client.model.SellerInvoiceItem;
import com.calnelor.seller.invoice.client.model.SellerInvoiceQueryByConditionRequest;
import com.calnelor.seller.invoice.client.model.SellerInvoiceQueryResponse;
import com.calnelor.seller.invoice.client.model.Sort;
import com.calnelor.xplatframework.model.Response;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.validation.constraints.NotNull;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring bean with no per-call state; the only instance field is the injected client, so
 * concurrent calls share nothing else.
 */
@Service
public class PhoenixInvoiceQueryMixService {

    private static final Logger log = LoggerFactory.getLogger(PhoenixInvoiceQueryMixService.class);

    /**
     * Matches one or more ASCII or full-width commas, so "3%,，6%" splits into ["3%", "6%"] and a
     * run of separators never yields empty middle tokens.
     */
    public static Pattern TAX_RATE_PATTERN = Pattern.compile("[,，]+");

    @Autowired
    PhoenixInvoiceQueryClient phoenixInvoiceQueryClient;


    /**
     * Null or empty input gives an empty mutable list. Input with a separator gives the split
     * tokens in a fixed-size list. Input without one gives a mutable single-element list, so "13%"
     * comes back as ["13%"].
     */
    public List<String> splitTaxRateStr(String taxRateStr) {
        if (StringUtils.isEmpty(taxRateStr)) {
            return Lists.newArrayList();
        }
        if (TAX_RATE_PATTERN.matcher(taxRateStr).find()) {
            return Arrays.asList(TAX_RATE_PATTERN.split(taxRateStr));
        } else {
            return Lists.newArrayList(taxRateStr);
        }
    }

    /**
     * 查询发票（不含明细）
     * @param invoiceId
     */
    public MixSellerInvoiceEntity getSellerInvoiceMain(Long invoiceId) {
        // Passing false tells the server not to return item rows, so the entity's item list is not
        // filled by getSellerInvoiceByCondition.
        return getSellerInvoiceById(invoiceId, Boolean.FALSE);
    }

    /**
     * Passing true asks the server for item rows, which getSellerInvoiceByCondition converts and
     * attaches when there are any.
     */
    public MixSellerInvoiceEntity getSellerInvoiceMainAndItem(Long invoiceId) {
        return getSellerInvoiceById(invoiceId, Boolean.TRUE);
    }

    /**
     * Same request as getSellerInvoiceMain: lookup by id without items.
     */
    public MixSellerInvoiceEntity getSellerInvoiceById(Long invoiceId) {
        return getSellerInvoiceById(invoiceId, Boolean.FALSE);
    }

    /**
     * Only the invoice id and the item flag are set on the request; all other match fields stay
     * unset. The result is null on any failure, as described for getSellerInvoiceByCondition.
     */
    public MixSellerInvoiceEntity getSellerInvoiceById(Long invoiceId, boolean queryItem) {
        QuerySellerInvoiceDetailsRequest request = new QuerySellerInvoiceDetailsRequest();
        request.setInvoiceId(invoiceId);
        request.setQueryItem(queryItem);
        return getSellerInvoiceByCondition(request);
    }

    /**
     * Matches on the origin invoice number and code; items are never requested on this path.
     */
    public MixSellerInvoiceEntity getSellerInvoiceByOrigin(String originInvoiceNo, String originInvoiceCode) {
        QuerySellerInvoiceDetailsRequest request = new QuerySellerInvoiceDetailsRequest();
        request.setOriginInvoiceCode(originInvoiceCode);
        request.setOriginInvoiceNo(originInvoiceNo);
        request.setQueryItem(false);
        return getSellerInvoiceByCondition(request);
    }

    /**
     * Matches on the all-electric invoice number alone, without items.
     */
    public MixSellerInvoiceEntity getSellerInvoiceByAllNo(String allElectricInvoiceNo) {
        QuerySellerInvoiceDetailsRequest request = new QuerySellerInvoiceDetailsRequest();
        request.setAllElectricInvoiceNo(allElectricInvoiceNo);
        request.setQueryItem(false);
        return getSellerInvoiceByCondition(request);
    }

    /**
     * 查询发票详情，失败时返回 null
     */
    public MixSellerInvoiceEntity getSellerInvoiceByCondition(QuerySellerInvoiceDetailsRequest request) {
        // Three routes give null: a non-OK response code, an OK response with no result, and any
        // thrown Exception or Error. A thrown error includes a null response, which fails on
        // getCode and is caught.
        try {
            log.info("查询单张发票信息参数:{}", JSON.toJSON(request));
            InvoiceDetailsInfoResponse response = phoenixInvoiceQueryClient.queryInvoiceByCondition(request);
            if (!Response.OK.equals(response.getCode())) {
                return null;
            }
            InvoiceDetails invoiceDetails = response.getResult();
            if (null == invoiceDetails) {
                return null;
            }
            // The header goes through the shared converter, so defaults, file links and gain
            // status match the list path.
            MixSellerInvoiceEntity invoiceEntity = convertBySellerInvoice(invoiceDetails.getInvoiceInfo());
            List<InvoiceItem> invoiceItemList = invoiceDetails.getInvoiceItemList();
            // Items are attached only when the server returned some. With an empty or null list,
            // this method does not touch the entity's item list.
            if (CollectionUtils.isNotEmpty(invoiceItemList)) {
                List<MixSellerInvoiceItemEntity> itemList = new ArrayList<>();
                // Items are converted one by one in server order with the InvoiceItem overload,
                // which also turns the amounts into BigDecimal.
                for (InvoiceItem invoiceItem : invoiceItemList) {
                    MixSellerInvoiceItemEntity mixSellerInvoiceItemEntity = convertBySellerInvoiceItem(invoiceItem);
                    itemList.add(mixSellerInvoiceItemEntity);
                }
                invoiceEntity.setInvoiceItemList(itemList);
            }
            return invoiceEntity;
        } catch (Exception | Error e) {
            log.error("查询单张发票信息Error:", e);
        }
        return null;
    }

    /**
     * Asks for page 1 with page size 1 and no time range or extra sort, so the returned list holds
     * at most one invoice.
     */
    public InvoicePageQueryResult queryInvoiceList(List<RequestField> requestFieldList) {
        return queryInvoiceList(requestFieldList, 1, 1, null, null);
    }

    /**
     * A null pageNo becomes 1 and a null pageSize becomes 1000. For example, (fields, null, 20,
     * null, null) requests page 1 with 20 rows.
     */
    public InvoicePageQueryResult queryInvoiceList(List<RequestField> requestFieldList, Integer pageNo, Integer pageSize, List<Long> createTime, Sort sort) {
        SellerInvoiceQueryByConditionRequest conditionRequest = new SellerInvoiceQueryByConditionRequest();
        conditionRequest.setPageNo(Optional.ofNullable(pageNo).orElse(1));
        conditionRequest.setPageSize(Optional.ofNullable(pageSize).orElse(1000));


        // Status and user role are hard-set to these values on every request; callers cannot
        // change them through this method.
        conditionRequest.setStatus(3);
        conditionRequest.setUserRole(2);
        conditionRequest.setCreateTime(createTime);
        conditionRequest.setQueryWithAuth(false);
        // retreatStatus is always the first sort key and invoiceNo always the last. A
        // caller-supplied sort goes between them, so it only orders rows that share a
        // retreatStatus.
        Sort retreatStatusSort = getRequestSort("retreatStatus", 1);
        Sort invoiceNoSort = getRequestSort("invoiceNo", 1);
        if (Objects.nonNull(sort)) {
            conditionRequest.setSortList(Lists.newArrayList(retreatStatusSort, sort, invoiceNoSort));
        } else {
            conditionRequest.setSortList(Lists.newArrayList(retreatStatusSort, invoiceNoSort));
        }

        // The caller's field list is sent as the only condition group. queryInvoiceListV2 passes
        // several groups as given instead.
        List<List<RequestField>> requestFieldLists = Lists.newArrayList();
        requestFieldLists.add(requestFieldList);
        conditionRequest.setGroups(requestFieldLists);
        conditionRequest.setRequestSource(CoopMixConstants.REQUEST_SOURCE);

        // A null response or a null result returns null, not the zeroed page. Only a thrown
        // Exception or Error falls through to the fallback below.
        try {
            SellerInvoiceQueryResponse sellerInvoiceQueryResponse = phoenixInvoiceQueryClient.queryInvoice(conditionRequest);
            return Optional.ofNullable(sellerInvoiceQueryResponse)
                    .map(SellerInvoiceQueryResponse::getResult)
                    .orElse(null);
        } catch (Exception | Error e) {
            log.error("复杂查询发票error:", e);
        }
        // Fallback after an exception: every counter is 0 and the list is empty, so callers can
        // read counts and iterate without null checks.
        InvoicePageQueryResult result = new InvoicePageQueryResult();
        result.setNormal(0L);
        result.setPanding(0L);
        result.setAbandoned(0L);
        result.setTotal(0L);
        result.setAuditRejected(0L);
        result.setAuditPass(0L);
        result.setList(Lists.newArrayList());
        return result;
    }

    /**
     * Builds the same request as queryInvoiceList: page defaults, fixed status and role, and the
     * same sort order. The difference is that the caller's list of groups is sent unchanged, and a
     * null list is passed through as null.
     */
    public InvoicePageQueryResult queryInvoiceListV2(List<List<RequestField>> requestFieldLists, Integer pageNo, Integer pageSize, List<Long> createTime, Sort sort) {
        SellerInvoiceQueryByConditionRequest conditionRequest = new SellerInvoiceQueryByConditionRequest();
        conditionRequest.setPageNo(Optional.ofNullable(pageNo).orElse(1));
        conditionRequest.setPageSize(Optional.ofNullable(pageSize).orElse(1000));


        conditionRequest.setStatus(3);
        conditionRequest.setUserRole(2);
        conditionRequest.setCreateTime(createTime);
        conditionRequest.setQueryWithAuth(false);
        Sort retreatStatusSort = getRequestSort("retreatStatus", 1);
        Sort invoiceNoSort = getRequestSort("invoiceNo", 1);
        if (Objects.nonNull(sort)) {
            conditionRequest.setSortList(Lists.newArrayList(retreatStatusSort, sort, invoiceNoSort));
        } else {
            conditionRequest.setSortList(Lists.newArrayList(retreatStatusSort, invoiceNoSort));
        }

        // Each inner list is one condition group for the server.
        conditionRequest.setGroups(requestFieldLists);
        conditionRequest.setRequestSource(CoopMixConstants.REQUEST_SOURCE);

        try {
            SellerInvoiceQueryResponse sellerInvoiceQueryResponse = phoenixInvoiceQueryClient.queryInvoice(conditionRequest);
            return Optional.ofNullable(sellerInvoiceQueryResponse)
                    .map(SellerInvoiceQueryResponse::getResult)
                    .orElse(null);
        } catch (Exception | Error e) {
            log.error("复杂查询发票error:", e);
        }
        InvoicePageQueryResult result = new InvoicePageQueryResult();
        result.setNormal(0L);
        result.setPanding(0L);
        result.setAbandoned(0L);
        result.setTotal(0L);
        result.setAuditRejected(0L);
        result.setAuditPass(0L);
        result.setList(Lists.newArrayList());
        return result;
    }

    /**
     * 通过发票号码和发票代码查询发票
     */
    public MixSellerInvoiceEntity getSellerInvoiceEntity(@NotNull String invoiceNo, String invoiceCode) {
        // Matches on invoice number and code without items; the result is null on failure through
        // getSellerInvoiceByCondition.
        QuerySellerInvoiceDetailsRequest request = new QuerySellerInvoiceDetailsRequest();
        request.setInvoiceNo(invoiceNo);
        request.setInvoiceCode(invoiceCode);
        request.setQueryItem(false);
        return getSellerInvoiceByCondition(request);
    }


    /**
     * A null or empty id list returns an immutable empty list without a remote call. The bill-id
     * filter is set to an empty list so that only the pre-invoice ids select rows.
     */
    public List<MixSellerInvoiceEntity> listSellerInvoiceByPreInvoiceIds(@NotNull List<Long> preInvoiceIds, boolean queryItem) {
        if (CollectionUtils.isEmpty(preInvoiceIds)) {
            return Collections.emptyList();
        }
        QueryInvoicesReuqest request = new QueryInvoicesReuqest();
        request.setPreInvoiceIds(preInvoiceIds);
        request.setQueryItem(queryItem);
        request.setSalesbillIds(Lists.newArrayList());
        return listSellerInvoiceByCondition(request);
    }

    /**
     * Same as the two-argument form with queryItem false.
     */
    public List<MixSellerInvoiceEntity> listSellerInvoiceByPreInvoiceIds(@NotNull List<Long> preInvoiceIds) {
        if (CollectionUtils.isEmpty(preInvoiceIds)) {
            return Collections.emptyList();
        }
        QueryInvoicesReuqest request = new QueryInvoicesReuqest();
        request.setPreInvoiceIds(preInvoiceIds);
        request.setQueryItem(Boolean.FALSE);
        request.setSalesbillIds(Lists.newArrayList());
        return listSellerInvoiceByCondition(request);
    }

    /**
     * Selects by invoice ids. The bill-id filter is cleared to an empty list, as in the
     * pre-invoice lookups.
     */
    public List<MixSellerInvoiceEntity> listSellerInvoiceByIds(@NotNull List<Long> invoiceIds, boolean queryItem) {
        if (CollectionUtils.isEmpty(invoiceIds)) {
            return Collections.emptyList();
        }
        QueryInvoicesReuqest request = new QueryInvoicesReuqest();
        request.setInvoiceIds(invoiceIds);
        request.setQueryItem(queryItem);
        request.setSalesbillIds(Lists.newArrayList());
        return listSellerInvoiceByCondition(request);
    }

    /**
     * The empty check here is repeated by the two-argument form it calls with queryItem false.
     */
    public List<MixSellerInvoiceEntity> listSellerInvoiceByIds(@NotNull List<Long> invoiceIds) {
        if (CollectionUtils.isEmpty(invoiceIds)) {
            return Collections.emptyList();
        }
        return listSellerInvoiceByIds(invoiceIds, Boolean.FALSE);
    }


    /**
     * Here the bill ids are the filter, so the bill-id field carries them instead of being
     * cleared.
     */
    public List<MixSellerInvoiceEntity> listSellerInvoiceByBillIds(@NotNull List<Long> billIds, boolean queryItem) {
        if (CollectionUtils.isEmpty(billIds)) {
            return Collections.emptyList();
        }
        QueryInvoicesReuqest request = new QueryInvoicesReuqest();
        request.setSalesbillIds(billIds);
        request.setQueryItem(queryItem);
        return listSellerInvoiceByCondition(request);
    }

    /**
     * Same as the two-argument bill-id form with queryItem false.
     */
    public List<MixSellerInvoiceEntity> listSellerInvoiceByBillIds(@NotNull List<Long> billIds) {
        if (CollectionUtils.isEmpty(billIds)) {
            return Collections.emptyList();
        }
        QueryInvoicesReuqest request = new QueryInvoicesReuqest();
        request.setSalesbillIds(billIds);
        request.setQueryItem(Boolean.FALSE);
        return listSellerInvoiceByCondition(request);
    }

    /**
     * 按条件查询发票列表
     *
     * @param request
     */
    public List<MixSellerInvoiceEntity> listSellerInvoiceByCondition(QueryInvoicesReuqest request) {
        try {
            log.info("listSellerInvoiceByCondition查询发票列表参数:{}", JSON.toJSONString(request));
            // A non-OK code logs the server message and returns an empty list. A null response or
            // null result throws, is caught and logged, and also returns an empty list.
            Response<List<InvoiceDetails>> listResponse = phoenixInvoiceQueryClient.queryInvoiceWithDetailsList(request);
            if (Response.OK.equals(listResponse.getCode())) {
                List<InvoiceDetails> result = listResponse.getResult();
                // Each entry is mapped through convertByInvoiceWithDetails, keeping server order
                // and size. An entry without invoice info becomes a null element rather than being
                // dropped.
                return result.stream()
                        .map(this::convertByInvoiceWithDetails)
                        .collect(Collectors.toList());
            } else {
                log.info("查询发票列表失败:{}", listResponse.getMessage());
            }
        } catch (Exception | Error e) {
            log.error("查询发票列表error:", e);
        }
        return Collections.emptyList();
    }

    /**
     * 单张发票详情转换
     *
     * @param invoice  发票详情
     */
    public MixSellerInvoiceEntity convertByInvoiceWithDetails(InvoiceDetails invoice) {
        // convertBySellerInvoice returns null for missing invoice info; such a record stays null
        // and its items are not attached.
        SellerInvoiceInfo invoiceInfo = invoice.getInvoiceInfo();
        MixSellerInvoiceEntity mixSellerInvoiceEntity = convertBySellerInvoice(invoiceInfo);
        // Items go through this::convertBySellerInvoiceItem, and the overload is chosen by the
        // element type of the item list.
        if (null != mixSellerInvoiceEntity && CollectionUtils.isNotEmpty(invoice.getInvoiceItemList())) {
            List<MixSellerInvoiceItemEntity> mixItemEntities = invoice.getInvoiceItemList().stream()
                    .map(this::convertBySellerInvoiceItem)
                    .collect(Collectors.toList());
            mixSellerInvoiceEntity.setInvoiceItemList(mixItemEntities);
        }
        return mixSellerInvoiceEntity;
    }

    /**
     * 单张发票转换
     *
     * @param sellerInvoiceInfo  单张发票
     */
    public MixSellerInvoiceEntity convertBySellerInvoice(SellerInvoiceInfo sellerInvoiceInfo) {
        if (sellerInvoiceInfo == null) {
            return null;
        }
        // Bulk property copy first; id and salesbillId are then set explicitly. NumberUtils.toLong
        // turns a null or non-numeric salesbillId such as "abc" into 0L.
        MixSellerInvoiceEntity mixSellerInvoiceEntity = new MixSellerInvoiceEntity();
        BeanUtil.copyInvoiceProperties(sellerInvoiceInfo, mixSellerInvoiceEntity);
        mixSellerInvoiceEntity.setId(sellerInvoiceInfo.getId());
        mixSellerInvoiceEntity.setSalesbillId(NumberUtils.toLong(sellerInvoiceInfo.getSalesbillId()));

        // When an OFD path exists, it becomes pdfPath, the source pdfPath becomes ofdToPdf and the
        // source invoiceUrl becomes ofdToImg. Otherwise pdfPath takes the source pdfPath. When
        // both are empty, pdfPath keeps whatever the copy left.
        if (StringUtils.isNotEmpty(sellerInvoiceInfo.getOfdPath())) {
            mixSellerInvoiceEntity.setPdfPath(sellerInvoiceInfo.getOfdPath());
            mixSellerInvoiceEntity.setOfdToPdf(sellerInvoiceInfo.getPdfPath());
            mixSellerInvoiceEntity.setOfdToImg(sellerInvoiceInfo.getInvoiceUrl());
        } else if (StringUtils.isNotEmpty(sellerInvoiceInfo.getPdfPath())) {
            mixSellerInvoiceEntity.setPdfPath(sellerInvoiceInfo.getPdfPath());
        }

        mixSellerInvoiceEntity.setXmlUrl(sellerInvoiceInfo.getXmlUrl());
        // The QR code URL is taken from the cipher-text code only when TaxInvoiceSourceEnum.isAll
        // accepts the source. Otherwise it keeps the copied value, which is defaulted further
        // down.
        if (TaxInvoiceSourceEnum.isAll(sellerInvoiceInfo.getTaxInvoiceSource())) {
            mixSellerInvoiceEntity.setQrCodeUrl(sellerInvoiceInfo.getCipherTextTwoCode());
        }

        // The gain status starts from the status mapped from the verify status. gainTime is
        // stamped with the current time on every conversion, so it records when the invoice was
        // converted, not a stored time.
        InvoiceVerifyStatusEnum invoiceVerifyStatusEnum = InvoiceVerifyStatusEnum.fromValue(sellerInvoiceInfo.getVeriStatus());
        mixSellerInvoiceEntity.setGainStatus(invoiceVerifyStatusEnum.gainStatus().code());
        mixSellerInvoiceEntity.setGainTime(new Date());

        // Two cases override the gain status to SUCCESS_GAIN: a successful association, or a
        // DEFAULT verify status together with CommonTools.isEdit on the parsed salesbillId. The
        // remark set next always comes from the verify status and does not follow this override.
        if (InvoiceAssociateStatusEnum.SUCCESS_ASSOCIATE.code().equals(sellerInvoiceInfo.getAssociateStatus())) {
            mixSellerInvoiceEntity.setGainStatus(InvoiceGainStatusEnum.SUCCESS_GAIN.code());
        } else if (InvoiceVerifyStatusEnum.DEFAULT==invoiceVerifyStatusEnum && CommonTools.isEdit(mixSellerInvoiceEntity.getSalesbillId())) {
            mixSellerInvoiceEntity.setGainStatus(InvoiceGainStatusEnum.SUCCESS_GAIN.code());
        }

        mixSellerInvoiceEntity.setGainRemark(invoiceVerifyStatusEnum.gainStatus().msg());
        mixSellerInvoiceEntity.setVerifyStatus(sellerInvoiceInfo.getVeriStatus());
        mixSellerInvoiceEntity.setLockStatus(String.valueOf(sellerInvoiceInfo.getLockFlag()));

        // A system origin type that SourceLineEnum does not recognise gives an empty source line
        // instead of null.
        mixSellerInvoiceEntity.setSourceLine(Optional.ofNullable(SourceLineEnum.fromType(sellerInvoiceInfo.getSystemOrigType()))
                .map(SourceLineEnum::code).orElse(""));

        mixSellerInvoiceEntity.setSpecialAdditions(sellerInvoiceInfo.getSpecialAdditions());

        // These defaults run after the copy and after the link and QR assignments, so they only
        // fill gaps. The three status fields fall back to "0"; the rest use the single-argument
        // CommonTools.getOrDefault. A null terminalType becomes 0.
        mixSellerInvoiceEntity.setPaymentStatus(CommonTools.getOrDefault(mixSellerInvoiceEntity.getPaymentStatus(), "0"));
        mixSellerInvoiceEntity.setRetreatStatus(CommonTools.getOrDefault(mixSellerInvoiceEntity.getRetreatStatus(), "0"));
        mixSellerInvoiceEntity.setIdentifyStatus(CommonTools.getOrDefault(mixSellerInvoiceEntity.getIdentifyStatus(), "0"));
        mixSellerInvoiceEntity.setDeleteTime(CommonTools.getOrDefault(mixSellerInvoiceEntity.getDeleteTime()));
        mixSellerInvoiceEntity.setDeleteUserId(CommonTools.getOrDefault(mixSellerInvoiceEntity.getDeleteUserId()));
        mixSellerInvoiceEntity.setDrawoutStatus(CommonTools.getOrDefault(mixSellerInvoiceEntity.getDrawoutStatus()));
        mixSellerInvoiceEntity.setDrawoutTime(CommonTools.getOrDefault(mixSellerInvoiceEntity.getDrawoutTime()));
        mixSellerInvoiceEntity.setDrawoutUserId(CommonTools.getOrDefault(mixSellerInvoiceEntity.getDrawoutUserId()));
        mixSellerInvoiceEntity.setOutLockConfig(CommonTools.getOrDefault(mixSellerInvoiceEntity.getOutLockConfig()));
        mixSellerInvoiceEntity.setRedUserId(CommonTools.getOrDefault(mixSellerInvoiceEntity.getRedUserId()));
        mixSellerInvoiceEntity.setTerminalType(Optional.ofNullable(sellerInvoiceInfo.getTerminalType()).map(Long::intValue).orElse(0));
        mixSellerInvoiceEntity.setOfdToImg(CommonTools.getOrDefault(mixSellerInvoiceEntity.getOfdToImg()));
        mixSellerInvoiceEntity.setOfdToPdf(CommonTools.getOrDefault(mixSellerInvoiceEntity.getOfdToPdf()));
        mixSellerInvoiceEntity.setQrCodeUrl(CommonTools.getOrDefault(mixSellerInvoiceEntity.getQrCodeUrl()));

        // The header tax rate is normalised by this class's formatTaxRate, while item rates below
        // use CommonTools.formatTaxRate.
        mixSellerInvoiceEntity.setTaxRate(formatTaxRate(mixSellerInvoiceEntity.getTaxRate()));

        mixSellerInvoiceEntity.setInvoiceFrom(CommonTools.getOrDefault(mixSellerInvoiceEntity.getInvoiceFrom()));

        // Runs last so that the manual-invoice handling sees every field already defaulted and
        // normalised.
        MixResponseTools.dealManualInvoiceInfo(mixSellerInvoiceEntity);
        return mixSellerInvoiceEntity;
    }

    public String formatTaxRate(String taxRateStrOld) {
        // After defaulting, a blank value is returned unchanged. Otherwise each comma-separated
        // token is stripped of "%" and parsed, and blank tokens are dropped.
        taxRateStrOld = CommonTools.getOrDefault(taxRateStrOld);
        if (StringUtils.isBlank(taxRateStrOld)) {
            return taxRateStrOld;
        }
        List<String> taxRateStrList = splitTaxRateStr(taxRateStrOld);
        return taxRateStrList.stream()
                .filter(StringUtils::isNotBlank)
                .map(taxRateStr2 -> {
                    BigDecimal taxRate = CommonTools.toBigDecimal(taxRateStr2.replaceAll("%", ""));
                    // Values from 0 up to but not including 1 are read as fractions, multiplied by
                    // 100 and rounded half-up to a whole number. Any other value is only rounded.
                    // So "0.13" gives "13%", "0.065" gives 6.500 and then "7%", "6" gives "6%",
                    // and "1" gives "1%" rather than "100%".
                    if (taxRate.compareTo(BigDecimal.ONE) < 0 && taxRate.compareTo(BigDecimal.ZERO) >= 0) {
                        taxRate = taxRate.multiply(new BigDecimal("100")).setScale(0, BigDecimal.ROUND_HALF_UP);
                    } else {
                        taxRate = taxRate.setScale(0, BigDecimal.ROUND_HALF_UP);
                    }
                    // Tokens are rejoined with an ASCII comma, so "0.13，6%" comes out as "13%,6%".
                    return taxRate.toPlainString() + "%";
                })
                .collect(Collectors.joining(","));
    }

    /**
     * 发票明细转换
     *
     * @param invoiceItem  发票明细
     */
    public MixSellerInvoiceItemEntity convertBySellerInvoiceItem(SellerInvoiceItem invoiceItem) {
        // Null in gives null out. After the bulk copy, only the id and a tax rate normalised by
        // CommonTools are set explicitly.
        if (invoiceItem == null) {
            return null;
        }
        MixSellerInvoiceItemEntity mixSellerInvoiceItemEntity = new MixSellerInvoiceItemEntity();
        BeanUtil.copyInvoiceProperties(invoiceItem, mixSellerInvoiceItemEntity);
        mixSellerInvoiceItemEntity.setId(invoiceItem.getId());

        mixSellerInvoiceItemEntity.setTaxRate(CommonTools.formatTaxRate(mixSellerInvoiceItemEntity.getTaxRate()));

        return mixSellerInvoiceItemEntity;
    }


    /**
     * 单张发票查询--单张发票明细转换
     *
     * @param invoiceItem  发票明细
     */
    public MixSellerInvoiceItemEntity convertBySellerInvoiceItem(InvoiceItem invoiceItem) {
        // Null in gives null out. After the copy, quantity, price, amounts, discounts and discount
        // rate are reset through CommonTools.toBigDecimal, replacing whatever the copy produced
        // for those fields. The tax rate is then normalised and the row number set.
        if (invoiceItem == null) {
            return null;
        }
        MixSellerInvoiceItemEntity mixSellerInvoiceItemEntity = new MixSellerInvoiceItemEntity();
        BeanUtil.copyInvoiceProperties(invoiceItem, mixSellerInvoiceItemEntity);
        mixSellerInvoiceItemEntity.setId(invoiceItem.getId());
        mixSellerInvoiceItemEntity.setQuantity(CommonTools.toBigDecimal(invoiceItem.getQuantity()));
        mixSellerInvoiceItemEntity.setUnitPrice(CommonTools.toBigDecimal(invoiceItem.getUnitPrice()));
        mixSellerInvoiceItemEntity.setAmountWithoutTax(CommonTools.toBigDecimal(invoiceItem.getAmountWithoutTax()));
        mixSellerInvoiceItemEntity.setAmountWithTax(CommonTools.toBigDecimal(invoiceItem.getAmountWithTax()));
        mixSellerInvoiceItemEntity.setDiscountWithoutTax(CommonTools.toBigDecimal(invoiceItem.getDiscountWithoutTax()));
        mixSellerInvoiceItemEntity.setDiscountWithTax(CommonTools.toBigDecimal(invoiceItem.getDiscountWithTax()));
        mixSellerInvoiceItemEntity.setDiscountRate(CommonTools.toBigDecimal(invoiceItem.getDiscountRate()));

        mixSellerInvoiceItemEntity.setTaxRate(CommonTools.formatTaxRate(mixSellerInvoiceItemEntity.getTaxRate()));
        mixSellerInvoiceItemEntity.setRowNum(invoiceItem.getRowNum());
        return mixSellerInvoiceItemEntity;
    }

    /**
     * 获取排序对象
     *
     * @param propName
     * @param orderBy
     */
    private Sort getRequestSort(String propName, Integer orderBy) {
        // Builds one sort key; the order value is passed through as given.
        Sort sort = new Sort();
        sort.setOrder(orderBy);
        sort.setPropertyName(propName);
        return sort;
    }

    public List<InvoiceOperationLog> queryInvoiceLogsById(Long id, Long sellerTenantId) {
        // The caller's sellerTenantId is sent as the seller group id alongside the invoice id.
        LogRequest request = new LogRequest();
        request.setId(id);
        request.setSellerGroupId(sellerTenantId);
        try {
            log.info("queryInvoiceLogsById request:{}", JSON.toJSONString(request));
            Response<List<InvoiceOperationLog>> response = phoenixInvoiceQueryClient.queryInvoiceLogs(request);
            // A non-OK code, or a thrown Exception or Error, yields an empty list. An OK response
            // returns its result as is, which may itself be null.
            if (Response.OK.equals(response.getCode())) {
                return response.getResult();
            } else {
                log.info("查询发票日志失败:{}", response.getMessage());
            }
        } catch (Exception | Error e) {
            log.error("查询发票日志error:", e);
        }
        return Collections.emptyList();
    }

    public DataListResult<QuerySellerInvoice> queryCompassInvoice(QueryCompassInvoiceReuqest request) {
        // Unlike queryInvoiceLogsById, both a non-OK code and a thrown Exception or Error give
        // null here, so callers must null-check the result.
        try {
            log.info("queryCompassInvoice request:{}", JSON.toJSONString(request));
            Response<DataListResult<QuerySellerInvoice>> response = phoenixInvoiceQueryClient.queryCompassInvoice(request);
            if (Response.OK.equals(response.getCode())) {
                return response.getResult();
            } else {
                log.info("queryCompassInvoice:{}", response.getMessage());
            }
        } catch (Exception | Error e) {
            log.error("queryCompassInvoice:", e);
        }
        return null;
    }
}
