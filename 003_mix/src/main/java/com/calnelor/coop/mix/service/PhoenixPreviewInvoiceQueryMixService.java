/*
 * Wraps the remote preview-invoice client behind query methods that build request objects, stamp
 * them with the common request source, and turn the replies into local entities. Pre-invoice
 * lookups by id or sales bill id are sent either whole or in fixed-size batches. Each batch goes
 * through listMixPreInvoice into listPreInvoice, which adds the seller tenant id and calls the
 * client, and convertPreInvoiceEntity then maps each PreInvoice and its details into
 * MixPreInvoiceEntity with item entities. Relation lookups go through queryBillRelation or
 * redAndInvalidRelation. Failures are logged and give empty results, unless needException is true,
 * in which case CoopMixException is thrown.
 */
package com.calnelor.coop.mix.service;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.calnelor.ant.coop.feign.domain.MixCanaryHolder;
import com.calnelor.ant.coop.feign.domain.MixCanaryInfo;
import com.calnelor.ant.coop.security.user.domain.CurrentUser;
import com.calnelor.coop.common.utils.BeanUtils;
import com.calnelor.coop.mix.client.preinvoice.PhoenixPreviewInvoiceClient;
import com.calnelor.coop.mix.common.CoopMixConstants;
import com.calnelor.coop.mix.common.enums.PreviewMode;
import com.calnelor.coop.mix.common.enums.SourceLineEnum;
import com.calnelor.coop.mix.common.exception.CoopMixException;
import com.calnelor.coop.mix.model.MixPreBillDetailEntity;
import com.calnelor.coop.mix.model.MixPreInvoiceEntity;
import com.calnelor.coop.mix.model.MixPreInvoiceItemEntity;
import com.calnelor.coop.mix.utils.CommonTools;
import com.calnelor.seller.invoice.client.model.BillRelationParam;
import com.calnelor.seller.invoice.client.model.PreInvoice;
import com.calnelor.seller.invoice.client.model.PreInvoiceDetail;
import com.calnelor.seller.invoice.client.model.PreinvoiceRelationRequest;
import com.calnelor.seller.invoice.client.model.PreviewInvoiceListResponse;
import com.calnelor.seller.invoice.client.model.PreviewInvoiceRequest;
import com.calnelor.seller.invoice.client.model.RequestField;
import com.calnelor.seller.invoice.client.model.SellerPreInvoice;
import com.calnelor.seller.invoice.client.model.SellerPreInvoiceQueryByConditionRequest;
import com.calnelor.seller.invoice.client.model.SellerPreInvoiceQueryResponse;
import com.calnelor.seller.invoice.client.model.SellerPreInvoiceQueryResponseResult;
import com.calnelor.seller.invoice.client.model.vo.PreInvoiceRelationVo;
import com.calnelor.xplatframework.model.Response;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class PhoenixPreviewInvoiceQueryMixService {

	private static final Logger log = LoggerFactory.getLogger(PhoenixPreviewInvoiceQueryMixService.class);

	/**
	 * Batch size for listPreInvoiceByBill: 450 bill ids are sent as three requests of 200, 200 and
	 * 50.
	 */
	private static final int MAX_QUERY_BILL_SIZE = 200;
	/**
	 * Batch size for listPreInvoice(List, PreviewMode): 2500 ids are sent as requests of 1000,
	 * 1000 and 500.
	 */
	private static final int MAX_QUERY_PRE_INVOICE_SIZE = 1000;

	@Autowired
	private PhoenixPreviewInvoiceClient phoenixPreviewInvoiceClient;

	/**
	 * Builds a condition query with page 1 and size 1000 when those are null, a fixed user role of
	 * "2" and queryWithAuth set to false. A null response, a null result or any thrown failure
	 * yields a zeroed result object, so callers can still read totals and an empty list.
	 */
	public SellerPreInvoiceQueryResponseResult queryPreInvoiceList(List<RequestField> requestFieldList, String status,
			Integer pageNo, Integer pageSize, List<Long> createTime) {
		SellerPreInvoiceQueryByConditionRequest conditionRequest = new SellerPreInvoiceQueryByConditionRequest();
		conditionRequest.setPageNo(Optional.ofNullable(pageNo).orElse(1));
		conditionRequest.setPageSize(Optional.ofNullable(pageSize).orElse(1000));
		conditionRequest.setUserRole("2");
		conditionRequest.setCreateTime(createTime);
		conditionRequest.setRequestSource(CoopMixConstants.REQUEST_SOURCE);
		conditionRequest.setQueryWithAuth(false);
		conditionRequest.setStatus(status);
		// The request expects a list of field groups, and all the caller's fields go into one
		// group. A null requestFieldList becomes a single null group.
		List<List<RequestField>> requestFieldLists = Lists.newArrayList();
		requestFieldLists.add(requestFieldList);
		conditionRequest.setGroups(requestFieldLists);
		try {
			SellerPreInvoiceQueryResponse queryResponse = phoenixPreviewInvoiceClient
					.queryPreInvoice(conditionRequest);
			if (queryResponse != null && queryResponse.getResult() != null) {
				return queryResponse.getResult();
			}
		} catch (Exception | Error e) {
			log.error("预制发票复杂查询error:", e);
		}
		// This fallback has every counter at zero, the amount "0" and an empty mutable list,
		// rather than returning null.
		SellerPreInvoiceQueryResponseResult result = new SellerPreInvoiceQueryResponseResult();
		result.setTotal(0L);
		result.setPreInvoices(Lists.newArrayList());
		result.setTotalAmount("0");
		result.setWaitConfirmedCount(0);
		result.setChangedCount(0);
		result.setConfirmingCount(0);
		result.setPendingInvoiceCount(0);
		result.setProcessingInvoiceCount(0);
		return result;
	}
	
	/**
	 * A null id becomes a one-element list holding null, which passes the emptiness check below
	 * and is sent to the remote query. Only the first entity returned is used.
	 */
	public MixPreInvoiceEntity getMixPreInvoiceById(Long preInvoiceId) {
		List<MixPreInvoiceEntity> result = queryPreInvoiceByIdList(Arrays.asList(preInvoiceId));
		return CollectionUtils.isEmpty(result) ? null : result.get(0);
	}

	public List<MixPreInvoiceEntity> queryPreInvoiceByIdList(List<Long> preInvoiceIds) {
		return queryPreInvoiceByIdList(preInvoiceIds, PreviewMode.ALL);
	}

	/**
	 * A null or empty input gives an immutable empty list. Null elements map to null entries in
	 * the result.
	 */
	private List<MixPreInvoiceEntity> convertPreInvoiceEntity(List<SellerPreInvoice> preInvoices) {
		if (null == preInvoices || preInvoices.isEmpty()) {
			return Collections.emptyList();
		}
		return preInvoices.stream().map(this::convertPreInvoiceEntity).collect(Collectors.toList());
	}

	/**
	 * After same-named properties are copied, batchNo is parsed from the string salesbillId with
	 * NumberUtils.toLong, which gives 0 for null or non-numeric text. The group ids are copied
	 * directly as tenant ids. An unknown system origin type leaves sourceLine as "".
	 */
	private MixPreInvoiceEntity convertPreInvoiceEntity(SellerPreInvoice preInvoice) {
		if (null == preInvoice) {
			return null;
		}
		MixPreInvoiceEntity preInvoiceEntity = new MixPreInvoiceEntity();
		BeanUtils.copyProperties(preInvoice, preInvoiceEntity);
		preInvoiceEntity.setBatchNo(NumberUtils.toLong(preInvoice.getSalesbillId()));
		preInvoiceEntity.setSellerTenantId(preInvoice.getSellerGroupId());
		preInvoiceEntity.setPurchaserTenantId(preInvoice.getPurchaserGroupId());
		preInvoiceEntity.setSpecialAdditions(preInvoice.getSpecialAdditions());
		preInvoiceEntity.setSourceLine(Optional.ofNullable(SourceLineEnum.fromType(preInvoice.getSystemOrigType()))
				.map(SourceLineEnum::code).orElse(""));
		return preInvoiceEntity;
	}

	/**
	 * Mirrors the SellerPreInvoice mapping, but here salesbillId is used as it is, while the
	 * string group ids are parsed, so "abc" or null gives tenant id 0. Details are turned into
	 * item entities only when the list is non-empty. Otherwise the item list is not set here.
	 */
	private MixPreInvoiceEntity convertPreInvoiceEntity(PreInvoice preInvoice) {
		if (null == preInvoice) {
			return null;
		}
		MixPreInvoiceEntity preInvoiceEntity = new MixPreInvoiceEntity();
		BeanUtils.copyProperties(preInvoice, preInvoiceEntity);
		preInvoiceEntity.setBatchNo(preInvoice.getSalesbillId());
		preInvoiceEntity.setSpecialAdditions(preInvoice.getSpecialAdditions());
		preInvoiceEntity.setSellerTenantId(NumberUtils.toLong(preInvoice.getSellerGroupId()));
		preInvoiceEntity.setPurchaserTenantId(NumberUtils.toLong(preInvoice.getPurchaserGroupId()));
		preInvoiceEntity.setSourceLine(Optional.ofNullable(SourceLineEnum.fromType(preInvoice.getSystemOrigType()))
				.map(SourceLineEnum::code).orElse(""));

		if (!CollectionUtils.isEmpty(preInvoice.getPreInvoiceDetails())) {
			List<MixPreInvoiceItemEntity> mixItemList = preInvoice.getPreInvoiceDetails().stream()
					.map(this::convertPreItemEntity).collect(Collectors.toList());
			preInvoiceEntity.setInvoiceItemList(mixItemList);
		}
		return preInvoiceEntity;
	}

	/**
	 * 弃用的接口
	 */
	@Deprecated
	public List<MixPreInvoiceEntity> getPreInvoiceByIdList(@NotNull List<Long> preInvoiceIds) {
		// Delegates to queryPreInvoiceByIdList, which uses PreviewMode.ALL and sends all ids in
		// one unbatched request.
		return queryPreInvoiceByIdList(preInvoiceIds);
	}

	/**
	 * previewMode must be non-null, because mode() is called on it directly;
	 * queryPreInvoiceByIdList instead defaults null to ALL. Each batch runs with needException
	 * false, so a failed batch adds nothing while the other batches still add their results.
	 */
	public List<MixPreInvoiceEntity> listPreInvoice(List<Long> preInvoiceIds, PreviewMode previewMode) {
		if (CollectionUtils.isEmpty(preInvoiceIds)) {
			return Collections.emptyList();
		}
		List<MixPreInvoiceEntity> preInvoiceEntityList = Lists.newArrayList();
		List<Long> tempPreInvoiceIdList = Lists.newArrayList();
		for (Long preInvoiceId : preInvoiceIds) {
			tempPreInvoiceIdList.add(preInvoiceId);
			// The size check follows each add, so a batch is sent as soon as it holds exactly 1000
			// ids.
			if (tempPreInvoiceIdList.size() == MAX_QUERY_PRE_INVOICE_SIZE) {
				PreviewInvoiceRequest previewInvoiceListParam = new PreviewInvoiceRequest();
				previewInvoiceListParam.setPreInvoiceIds(tempPreInvoiceIdList);
				previewInvoiceListParam.setPreviewMode(previewMode.mode());
				preInvoiceEntityList.addAll(listMixPreInvoice(previewInvoiceListParam, false));
				// Clearing happens only after the batch call has returned, and the next ids start
				// a fresh batch.
				tempPreInvoiceIdList.clear();
			}
		}
		// Sends the leftover partial batch. When the count is an exact multiple of 1000, the list
		// is already empty and no extra call is made.
		if (tempPreInvoiceIdList.size() > 0) {
			PreviewInvoiceRequest previewInvoiceListParam = new PreviewInvoiceRequest();
			previewInvoiceListParam.setPreInvoiceIds(tempPreInvoiceIdList);
			previewInvoiceListParam.setPreviewMode(previewMode.mode());
			preInvoiceEntityList.addAll(listMixPreInvoice(previewInvoiceListParam, false));
		}
		return preInvoiceEntityList;
	}

	/**
	 * 批量分页查询预制发票
	 * 
	 * @param billIdList
	 * @return
	 */
	public List<MixPreInvoiceEntity> listPreInvoiceByBill(List<Long> billIdList, PreviewMode previewMode) {
		// Batches bill ids in the same way as listPreInvoice but by 200, and previewMode must be
		// non-null. Results from all batches are appended in input order.
		if (CollectionUtils.isEmpty(billIdList)) {
			return Collections.emptyList();
		}
		List<MixPreInvoiceEntity> preInvoiceEntityList = Lists.newArrayList();
		List<Long> tempBillIdList = Lists.newArrayList();
		for (Long billId : billIdList) {
			tempBillIdList.add(billId);
			if (tempBillIdList.size() == MAX_QUERY_BILL_SIZE) {
				PreviewInvoiceRequest previewInvoiceListParam = new PreviewInvoiceRequest();
				previewInvoiceListParam.setSalesBillIds(tempBillIdList);
				previewInvoiceListParam.setPreviewMode(previewMode.mode());
				preInvoiceEntityList.addAll(listMixPreInvoice(previewInvoiceListParam, false));
				tempBillIdList.clear();
			}
		}
		if (tempBillIdList.size() > 0) {
			PreviewInvoiceRequest previewInvoiceListParam = new PreviewInvoiceRequest();
			previewInvoiceListParam.setSalesBillIds(tempBillIdList);
			previewInvoiceListParam.setPreviewMode(previewMode.mode());
			preInvoiceEntityList.addAll(listMixPreInvoice(previewInvoiceListParam, false));
		}
		return preInvoiceEntityList;
	}

	/**
	 * 预制发票列表查询
	 * 
	 * @param previewInvoiceListParam
	 * @return
	 */
	public List<MixPreInvoiceEntity> listMixPreInvoice(PreviewInvoiceRequest previewInvoiceListParam, boolean needException) {
		// needException is passed straight through. Because the elements are PreInvoice, the
		// method reference picks the PreInvoice overload, which also converts the detail lines.
		return listPreInvoice(previewInvoiceListParam, needException).stream()
				.map(this::convertPreInvoiceEntity)
				.collect(Collectors.toList());
	}

	/**
	 * 根据预制发票id查询清单与销货单关系
	 *
	 * @param preInvoiceIds
	 * @return
	 */
	public List<MixPreBillDetailEntity> getRelationByPreInvoiceIds(List<Long> preInvoiceIds){
		// An empty or null list returns early without a remote call. Otherwise the whole list is
		// sent in one request.
		if (CollectionUtils.isEmpty(preInvoiceIds)) {
			return Collections.emptyList();
		}
		BillRelationParam billRelationParam = new BillRelationParam();
		billRelationParam.setPreInvoiceIds(preInvoiceIds);
		return queryBillRelation(billRelationParam, false);
	}

	/**
	 * 根据预制发票id查询清单与销货单关系
	 * 
	 * @param preInvoiceId
	 * @return
	 */
	public List<MixPreBillDetailEntity> getRelationByPreInvoiceId(Long preInvoiceId) {
		// A null, zero or negative id returns an empty list without calling the remote service.
		if (Objects.isNull(preInvoiceId) || preInvoiceId <= 0) {
			return Collections.emptyList();
		}
		BillRelationParam billRelationParam = new BillRelationParam();
		billRelationParam.setPreInvoiceId(preInvoiceId);
		return queryBillRelation(billRelationParam, false);
	}

	/**
	 * 根据销货单id查关系
	 * 
	 * @param billId
	 * @return
	 */
	public List<MixPreBillDetailEntity> getRelationByBillId(Long billId) {
		// The same guard as for pre-invoice ids: a null or non-positive bill id gives an empty
		// list.
		if (Objects.isNull(billId) || billId <= 0) {
			return Collections.emptyList();
		}
		BillRelationParam billRelationParam = new BillRelationParam();
		billRelationParam.setSalesBillId(billId);
		return queryBillRelation(billRelationParam, false);
	}

	/**
	 * 根据销货单id集合查关系
	 * 
	 * @param billIds
	 * @return
	 */
	public List<MixPreBillDetailEntity> getRelationByBillIds(List<Long> billIds) {
		// Sets only salesBillIds, so the remote side filters on the bill id set alone.
		if (CollectionUtils.isEmpty(billIds)) {
			return Collections.emptyList();
		}
		BillRelationParam billRelationParam = new BillRelationParam();
		billRelationParam.setSalesBillIds(billIds);
		return queryBillRelation(billRelationParam, false);
	}

	/**
	 * 查询销货单与清单关系
	 * 
	 * @param billRelationParam
	 * @return
	 */
	public List<MixPreBillDetailEntity> queryBillRelation(BillRelationParam billRelationParam, boolean needException) {
		// Sets the request source on the caller's own parameter object before the call. A non-OK
		// code gives an empty list. A null response fails on getCode, and that failure is handled
		// like any other exception: it is logged, then either rethrown as CoopMixException when
		// needException is true or turned into an empty list.
		try {
			billRelationParam.setRequestSource(CoopMixConstants.REQUEST_SOURCE);
			Response<List<MixPreBillDetailEntity>> billRelationResponse = phoenixPreviewInvoiceClient.billRelation(billRelationParam);
			// The full response is serialized to JSON and logged at warn level on every call.
			log.warn("查询关联关系结果:{}", JSON.toJSONString(billRelationResponse));
			if (!Response.OK.equals(billRelationResponse.getCode())) {
				return Collections.emptyList();
			}
			return billRelationResponse.getResult();
		} catch (Exception | Error e) {
			log.error("查询明细关联关系异常 参数:{} error:", JSON.toJSONString(billRelationParam), e);
			if (needException) {
				throw new CoopMixException(String.format("查询明细关联关系异常：%s", e.getMessage()));
			}
		}
		return Collections.emptyList();
	}
	
	/**
	 * The detail's billId fills both batchNo and salesbillId, the detail's own id becomes
	 * preInvoiceItemId, and status is always set to 1, whatever was copied.
	 */
	public MixPreBillDetailEntity convertPreBillEntity(PreInvoiceDetail preInvoiceDetail) {
		MixPreBillDetailEntity mixPreBillDetailEntity = new MixPreBillDetailEntity();
		BeanUtils.copyProperties(preInvoiceDetail, mixPreBillDetailEntity);
		mixPreBillDetailEntity.setBatchNo(preInvoiceDetail.getBillId());
		mixPreBillDetailEntity.setSalesbillId(preInvoiceDetail.getBillId());
		mixPreBillDetailEntity.setSalesbillItemId(preInvoiceDetail.getSalesbillItemId());
		mixPreBillDetailEntity.setPreInvoiceItemId(preInvoiceDetail.getId());
		mixPreBillDetailEntity.setStatus(1);
		return mixPreBillDetailEntity;
	}

	/**
	 * The tax rate is first copied as it is and then replaced by CommonTools.formatTaxRate applied
	 * to that copied value.
	 */
	public MixPreInvoiceItemEntity convertPreItemEntity(PreInvoiceDetail preInvoiceDetail) {
		MixPreInvoiceItemEntity mixPreInvoiceItemEntity = new MixPreInvoiceItemEntity();
		BeanUtils.copyProperties(preInvoiceDetail, mixPreInvoiceItemEntity);
		mixPreInvoiceItemEntity.setTaxRate(CommonTools.formatTaxRate(mixPreInvoiceItemEntity.getTaxRate()));
		return mixPreInvoiceItemEntity;
	}

	/**
	 * A null previewMode falls back to ALL. Unlike listPreInvoice(List, PreviewMode), the ids are
	 * not batched.
	 */
	public List<MixPreInvoiceEntity> queryPreInvoiceByIdList(List<Long> preInvoiceIds, PreviewMode previewMode) {
		if (CollectionUtils.isEmpty(preInvoiceIds)) {
			return Collections.emptyList();
		}
		PreviewInvoiceRequest previewInvoiceListParam = new PreviewInvoiceRequest();
		previewInvoiceListParam.setPreInvoiceIds(preInvoiceIds);
		previewInvoiceListParam.setPreviewMode(null == previewMode ? PreviewMode.ALL.mode() : previewMode.mode());
		// 查询预制发票数据
		return listMixPreInvoice(previewInvoiceListParam, false);
	}


	/**
	 * Returns the raw PreInvoice, not the mapped entity, using PreviewMode.ALL. An empty result
	 * gives null.
	 */
	public PreInvoice getPreInvoiceById(Long preInvoiceId) {
		List<PreInvoice> result = listPreInvoiceByIdList(Arrays.asList(preInvoiceId), PreviewMode.ALL);
		return CollectionUtils.isEmpty(result) ? null : result.get(0);
	}

	public PreInvoice getPreInvoiceById(Long preInvoiceId, PreviewMode previewMode) {
		List<PreInvoice> result = listPreInvoiceByIdList(Arrays.asList(preInvoiceId), previewMode);
		return CollectionUtils.isEmpty(result) ? null : result.get(0);
	}

	/**
	 * The same request as queryPreInvoiceByIdList, but without conversion, so callers get the
	 * client's PreInvoice objects.
	 */
	public List<PreInvoice> listPreInvoiceByIdList(List<Long> preInvoiceIds, PreviewMode previewMode) {
		if (CollectionUtils.isEmpty(preInvoiceIds)) {
			return Collections.emptyList();
		}
		PreviewInvoiceRequest previewInvoiceListParam = new PreviewInvoiceRequest();
		previewInvoiceListParam.setPreInvoiceIds(preInvoiceIds);
		previewInvoiceListParam.setPreviewMode(null == previewMode ? PreviewMode.ALL.mode() : previewMode.mode());
		// 查询预制发票数据
		return listPreInvoice(previewInvoiceListParam, false);
	}


	/**
	 * 预制发票列表查询
	 *
	 * @param request
	 * @return
	 */
	public List<PreInvoice> listPreInvoice(PreviewInvoiceRequest request, boolean needException) {
		// Sets the request source and seller tenant id on the caller's request. A non-OK code
		// gives an empty list. Failures are rethrown as CoopMixException only when needException
		// is true.
		try {
			request.setRequestSource(CoopMixConstants.REQUEST_SOURCE);
			// The tenant id comes from the canary holder when it is present and converts to a
			// non-null Long. Otherwise it is the current user's tenant id. orElse evaluates
			// CurrentUser.getTenantId() on every call, even when the canary value is used.
			Long sellerGroupId = Optional.ofNullable(MixCanaryHolder.get()).map(MixCanaryInfo::getTenantId).map(CommonTools::toLong).orElse(CurrentUser.getTenantId());
			request.setSellerTenantId(sellerGroupId);
			PreviewInvoiceListResponse previewInvoiceListResponse = phoenixPreviewInvoiceClient.previewInvoiceList(request);
			log.info("查询预制发票列表:{}", JSON.toJSONString(previewInvoiceListResponse));
			if(!Response.OK.equals(previewInvoiceListResponse.getCode())){
				return Collections.emptyList();
			}
			return previewInvoiceListResponse.getResult();
		} catch (Exception | Error e) {
			log.error("查询预制发票异常 参数:{} error:", JSON.toJSONString(request), e);
			if(needException){
				throw new CoopMixException(String.format("查询预制发票异常：%s", e.getMessage()));
			}
		}
		return Collections.emptyList();
	}
	/**
	 * 根据销货单id查询预制发票
	 *
	 * @param billIdList
	 * @return
	 */
	public List<PreInvoice> listPreInvoiceByBillId(List<Long> billIdList, PreviewMode previewMode) {
		// Sends all bill ids in one request. listPreInvoiceByBill is the batched variant that also
		// maps the results to entities.
		if (CollectionUtils.isEmpty(billIdList)) {
			return Collections.emptyList();
		}
		PreviewInvoiceRequest previewInvoiceListParam = new PreviewInvoiceRequest();
		previewInvoiceListParam.setSalesBillIds(billIdList);
		previewInvoiceListParam.setPreviewMode(null == previewMode ? PreviewMode.ALL.mode() : previewMode.mode());
		// 查询预制发票数据
		return listPreInvoice(previewInvoiceListParam, false);
	}

	/**
	 * 查询蓝冲票和新蓝关系
	 *
	 * @param redPreIdList 冲红预制发票id
	 * @return 关系
	 */
	public List<PreInvoiceRelationVo> getRedOrInvRelationByRed(List<Long> redPreIdList) {
		// The response result is untyped, so it is converted through a JSON round trip into
		// PreInvoiceRelationVo objects. A non-OK code or any failure gives an empty list, and
		// failures are never rethrown.
		if(CollectionUtils.isEmpty(redPreIdList)){
			return Collections.emptyList();
		}
		try {
			PreinvoiceRelationRequest request = new PreinvoiceRelationRequest();
			request.setRedPreIds(redPreIdList);
			log.info("getRedOrInvRelationByRed params:{}", JSON.toJSONString(request));
			Response<?> response = phoenixPreviewInvoiceClient.redAndInvalidRelation(request);
			log.info("getRedOrInvRelationByRed result:{}", JSON.toJSONString(response));
			if(Response.OK.equals(response.getCode())){
				return JSON.parseArray(JSON.toJSONString(response.getResult()), PreInvoiceRelationVo.class);
			}
		} catch (Exception | Error e) {
			log.error("getRedOrInvRelationByRed error:", e);
		}
		return Collections.emptyList();
	}

	/**
	 * 查询蓝冲票和新蓝关系
	 *
	 * @param originBluePreIdList 原始蓝预制发票id
	 * @return 关系
	 */
	public List<PreInvoiceRelationVo> getRedOrInvRelationByOriginBlue(List<Long> originBluePreIdList) {
		// The same flow as the red-id lookup, but the request filters by the original blue ids
		// through setOrginBluePreIds.
		if(CollectionUtils.isEmpty(originBluePreIdList)){
			return Collections.emptyList();
		}
		try {
			PreinvoiceRelationRequest request = new PreinvoiceRelationRequest();
			request.setOrginBluePreIds(originBluePreIdList);
			log.info("getRedOrInvRelationByOriginBlue params:{}", JSON.toJSONString(request));
			Response<?> response = phoenixPreviewInvoiceClient.redAndInvalidRelation(request);
			log.info("getRedOrInvRelationByOriginBlue result:{}", JSON.toJSONString(response));
			if(Response.OK.equals(response.getCode())){
				return JSON.parseArray(JSON.toJSONString(response.getResult()), PreInvoiceRelationVo.class);
			}
		} catch (Exception | Error e) {
			log.error("getRedOrInvRelationByOriginBlue error:", e);
		}
		return Collections.emptyList();
	}

	/**
	 * 查询蓝冲票和新蓝关系
	 *
	 * @param bluePreIdList 新蓝预制发票id
	 * @return 关系
	 */
	public List<PreInvoiceRelationVo> getRedOrInvRelationByBlue(List<Long> bluePreIdList) {
		// The same flow again, but keyed by new blue ids. Only one id field is set per request, so
		// the three lookups differ only in that filter.
		if(CollectionUtils.isEmpty(bluePreIdList)){
			return Collections.emptyList();
		}
		try {
			PreinvoiceRelationRequest request = new PreinvoiceRelationRequest();
			request.setNewBluePreIds(bluePreIdList);
			log.info("getRedOrInvRelationByBlue params:{}", JSON.toJSONString(request));
			Response<?> response = phoenixPreviewInvoiceClient.redAndInvalidRelation(request);
			log.info("getRedOrInvRelationByBlue result:{}", JSON.toJSONString(response));
			if(Response.OK.equals(response.getCode())){
				return JSON.parseArray(JSON.toJSONString(response.getResult()), PreInvoiceRelationVo.class);
			}
		} catch (Exception | Error e) {
			log.error("getRedOrInvRelationByBlue error:", e);
		}
		return Collections.emptyList();
	}
}
