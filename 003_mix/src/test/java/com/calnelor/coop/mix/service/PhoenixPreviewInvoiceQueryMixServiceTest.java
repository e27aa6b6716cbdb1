package com.calnelor.coop.mix.service;

import static org.assertj.core.api.Assertions.assertThat;

import com.calnelor.coop.common.snowflake.IdGenerator;
import com.calnelor.coop.mix.MixStandInContext;
import com.calnelor.coop.mix.common.enums.PreviewMode;
import com.calnelor.coop.mix.model.MixPreBillDetailEntity;
import com.calnelor.coop.mix.model.MixPreInvoiceEntity;
import com.calnelor.coop.mix.model.MixPreInvoiceItemEntity;
import com.calnelor.coop.mix.utils.CanaryUtils;
import com.calnelor.seller.invoice.client.model.PreInvoice;
import com.calnelor.seller.invoice.client.model.PreInvoiceDetail;
import com.calnelor.seller.invoice.client.model.SellerPreInvoiceQueryResponseResult;
import com.calnelor.seller.invoice.client.model.vo.PreInvoiceRelationVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import stubs.services.StandInServer;

class PhoenixPreviewInvoiceQueryMixServiceTest extends MixStandInContext {

    @Autowired
    PhoenixPreviewInvoiceQueryMixService queryService;

    @Autowired
    PhoenixPreviewInvoiceOperationMixService operationService;

    /**
     * A pre-invoice of seller tenant 880 for the bill, with one detail.
     */
    static PreInvoice preInvoice(long id, long billId, String sellerGroupId) {
        // The single detail links the bill id to item billId + 1, and the relation test checks
        // both. The amount of 113 is what the condition query later totals.
        PreInvoice preInvoice = new PreInvoice();
        preInvoice.setId(id);
        preInvoice.setSalesbillId(billId);
        preInvoice.setSellerGroupId(sellerGroupId);
        preInvoice.setPurchaserGroupId("770");
        preInvoice.setSystemOrigType(16);
        preInvoice.setPurchaserName("buyer-" + id);
        preInvoice.setAmountWithTax(new BigDecimal("113"));
        PreInvoiceDetail detail = new PreInvoiceDetail();
        detail.setBillId(billId);
        detail.setSalesbillItemId(billId + 1);
        detail.setTaxRate(new BigDecimal("0.1"));
        preInvoice.setPreInvoiceDetails(Collections.singletonList(detail));
        return preInvoice;
    }

    @Test
    void savedPreInvoicesComeBackAsMixEntities() {
        // Three ids are drawn but ids[1] serves only as the bill id. ids[0] belongs to seller
        // group 880 and ids[2] to 990, and both sit on the same bill.
        long[] ids = IdGenerator.nextId(3);
        operationService.batchSavePreInvoice(Arrays.asList(preInvoice(ids[0], ids[1], "880"), preInvoice(ids[2], ids[1], "990")));

        List<MixPreInvoiceEntity> found = queryService.queryPreInvoiceByIdList(Collections.singletonList(ids[0]));
        assertThat(found).hasSize(1);
        MixPreInvoiceEntity entity = found.get(0);
        assertThat(entity.getPurchaserName()).isEqualTo("buyer-" + ids[0]);
        // The mapping turns the bill id into the batch number and parses the group id strings into
        // numeric tenant ids.
        assertThat(entity.getBatchNo()).isEqualTo(ids[1]);
        assertThat(entity.getSellerTenantId()).isEqualTo(880L);
        assertThat(entity.getPurchaserTenantId()).isEqualTo(770L);
        assertThat(entity.getSourceLine()).isEqualTo("PHOENIX-V4");
        // BigDecimal equality counts scale, so this expects the stored rate 0.1 to come back as
        // 0.10, not merely as a numerically equal value.
        assertThat(entity.getInvoiceItemList()).extracting(MixPreInvoiceItemEntity::getTaxRate).containsExactly(new BigDecimal("0.10"));
        assertThat(queryService.getMixPreInvoiceById(ids[0]).getId()).isEqualTo(ids[0]);
        // PRE_INVOICE_ONLY leaves the details out and PRE_INVOICE_WITH_INVOICE_STATUS leaves the
        // item list out, while ALL below returns both records of the bill.
        assertThat(queryService.getPreInvoiceById(ids[0], PreviewMode.PRE_INVOICE_ONLY).getPreInvoiceDetails()).isNull();
        assertThat(queryService.listPreInvoice(Collections.singletonList(ids[0]), PreviewMode.PRE_INVOICE_WITH_INVOICE_STATUS))
                .allMatch(preInvoice -> preInvoice.getInvoiceItemList() == null);

        assertThat(queryService.listPreInvoiceByBill(Collections.singletonList(ids[1]), PreviewMode.ALL)).hasSize(2);
        // With a current user of tenant 880 set, the bill lookup drops the 990 pre-invoice, so of
        // the two records on the bill only ids[0] comes back.
        CanaryUtils.setCurrentUser(1L, "user", 880L);
        assertThat(queryService.listPreInvoiceByBillId(Collections.singletonList(ids[1]), null))
                .extracting(PreInvoice::getId).containsExactly(ids[0]);
    }

    @Test
    void largeIdListsGoOutInBatches() {
        // Negative ids match nothing, so only the batching shows: all 1001 ids go to
        // listPreInvoice, and the first 201 go to listPreInvoiceByBill.
        List<Long> preInvoiceIds = new ArrayList<>();
        for (long id = 1; id <= 1001; id++) {
            preInvoiceIds.add(-id);
        }
        List<Integer> batches = StandInServer.state().previewListBatchSizes();
        // Batch sizes accumulate in the state, so this test reads only the sizes recorded from
        // this count onwards.
        int before = batches.size();

        assertThat(queryService.listPreInvoice(preInvoiceIds, PreviewMode.ALL)).isEmpty();
        assertThat(queryService.listPreInvoiceByBill(preInvoiceIds.subList(0, 201), PreviewMode.ALL)).isEmpty();
        // The id query splits 1001 ids into 1000 and 1, while the bill query uses a smaller limit
        // and splits 201 ids into 200 and 1.
        assertThat(StandInServer.state().previewListBatchSizes().subList(before, before + 4)).containsExactly(1000, 1, 200, 1);
    }

    @Test
    void relationsAndConditionQueries() {
        long[] ids = IdGenerator.nextId(2);
        operationService.batchSavePreInvoice(Collections.singletonList(preInvoice(ids[0], ids[1], "880")));

        List<MixPreBillDetailEntity> byPreInvoice = queryService.getRelationByPreInvoiceId(ids[0]);
        assertThat(byPreInvoice).hasSize(1);
        assertThat(byPreInvoice.get(0).getSalesbillId()).isEqualTo(ids[1]);
        assertThat(byPreInvoice.get(0).getSalesbillItemId()).isEqualTo(ids[1] + 1);
        assertThat(byPreInvoice.get(0).getPreInvoiceId()).isEqualTo(ids[0]);
        assertThat(queryService.getRelationByBillIds(Collections.singletonList(ids[1]))).hasSize(1);
        assertThat(queryService.getRelationByPreInvoiceIds(Collections.singletonList(ids[0]))).hasSize(1);
        // A bill id with no saved details yields an empty list rather than null.
        assertThat(queryService.getRelationByBillId(0L)).isEmpty();

        // The three ids act as red, original blue and new blue pre-invoice ids, as the lookups by
        // each of them below show.
        StandInServer.state().addRedBlueRelation(ids[0] + 10, ids[0], ids[0] + 20);
        List<PreInvoiceRelationVo> byRed = queryService.getRedOrInvRelationByRed(Collections.singletonList(ids[0] + 10));
        assertThat(byRed).extracting(PreInvoiceRelationVo::getNewBluePreId).containsExactly(ids[0] + 20);
        assertThat(queryService.getRedOrInvRelationByOriginBlue(Collections.singletonList(ids[0]))).hasSize(1);
        assertThat(queryService.getRedOrInvRelationByBlue(Collections.singletonList(ids[0] + 20))).hasSize(1);
        assertThat(queryService.getRedOrInvRelationByBlue(Collections.emptyList())).isEmpty();

        // Filters on purchaser name and asks for the first page of ten. The total amount comes
        // back as the string 113, which is the one matching record's amount with tax.
        SellerPreInvoiceQueryResponseResult result = queryService.queryPreInvoiceList(
                Collections.singletonList(PhoenixInvoiceQueryMixServiceTest.field("purchaserName", "buyer-" + ids[0])), null, 1, 10, null);
        assertThat(result.getTotal()).isEqualTo(1L);
        assertThat(result.getTotalAmount()).isEqualTo("113");
        assertThat(result.getPreInvoices()).extracting("id").containsExactly(ids[0]);
    }
}
