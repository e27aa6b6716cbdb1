package com.calnelor.coop.mix.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.calnelor.coop.common.snowflake.IdGenerator;
import com.calnelor.coop.mix.MixStandInContext;
import com.calnelor.coop.mix.client.preinvoice.PhoenixPreviewInvoiceClient;
import com.calnelor.coop.mix.common.exception.CoopMixException;
import com.calnelor.coop.mix.model.MixPreInvoiceEntity;
import com.calnelor.coop.mix.model.MixPreInvoiceItemEntity;
import com.calnelor.coop.mix.model.response.MakeOutResponse;
import com.calnelor.seller.enums.BusinessOperationType;
import com.calnelor.seller.invoice.client.model.BillInfo;
import com.calnelor.seller.invoice.client.model.DeletePreInvoicesRequest;
import com.calnelor.seller.invoice.client.model.LogAddRequest;
import com.calnelor.seller.invoice.client.model.MakeOutPreInvoiceInfo;
import com.calnelor.seller.invoice.client.model.PreInvoice;
import com.calnelor.seller.invoice.client.model.SplitPreInvoiceResponse;
import com.calnelor.xplatframework.model.Response;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import stubs.services.StandInServer;
import stubs.services.StandInState;

class PhoenixPreviewInvoiceOperationMixServiceTest extends MixStandInContext {

    @Autowired
    PhoenixPreviewInvoiceOperationMixService operationService;

    @Autowired
    PhoenixPreviewInvoiceClient previewClient;

    /**
     * The state object the service writes into, so a read here sees each write as soon as the
     * service call returns.
     */
    StandInState preInvoices = StandInServer.state();

    /**
     * Saves count pre-invoices in one batch and returns their ids. All of them hang off bill
     * ids[0], so save(3) yields ids a, b and c that each carry salesbillId a; the bill-based
     * delete below relies on this.
     */
    long[] save(int count) {
        long[] ids = IdGenerator.nextId(count);
        PreInvoice[] list = new PreInvoice[count];
        for (int i = 0; i < count; i++) {
            list[i] = PhoenixPreviewInvoiceQueryMixServiceTest.preInvoice(ids[i], ids[0], "880");
        }
        assertThat(operationService.batchSavePreInvoice(Arrays.asList(list)).getCode()).isEqualTo(Response.OK);
        return ids;
    }

    @Test
    void makeOutSplitAndDelete() {
        long[] ids = save(3);
        MakeOutPreInvoiceInfo makeOut = new MakeOutPreInvoiceInfo();
        makeOut.setPreInvoiceIds(Collections.singletonList(ids[0]));
        // Making out one pre-invoice returns a non-blank task id and moves its stored status to 2.
        MakeOutResponse made = operationService.makeOut(makeOut);
        assertThat(made.getCode()).isEqualTo(Response.OK);
        assertThat(made.getTaskId()).isNotBlank();
        assertThat(preInvoices.preInvoice(ids[0]).getStatus()).isEqualTo(2);
        makeOut.setPreInvoiceIds(Collections.singletonList(-1L));
        assertThat(operationService.makeOut(makeOut).getTaskId()).isNull();

        BillInfo bill = new BillInfo();
        bill.setSalesbillId(IdGenerator.nextId());
        bill.setSalesbillNo("BILL-" + bill.getSalesbillId());
        // The split creates exactly one new pre-invoice, which takes the bill's number and stores
        // the given reason as its making reason.
        SplitPreInvoiceResponse split = operationService.splitPreInvoice(bill, null, 9L, 1L, false, "split reason");
        assertThat(split.getResult()).hasSize(1);
        PreInvoice fromSplit = preInvoices.preInvoice(split.getResult().get(0));
        assertThat(fromSplit.getSalesbillNo()).isEqualTo(bill.getSalesbillNo());
        assertThat(fromSplit.getMakingReason()).isEqualTo("split reason");

        assertThat(operationService.deletePreInvoice(Collections.singletonList(ids[1])).getCode()).isEqualTo(Response.OK);
        assertThat(preInvoices.preInvoice(ids[1])).isNull();
        // Here ids[0] is passed as a bill id. After save(3), bill ids[0] still holds ids[0] and
        // ids[2], because ids[1] was deleted just above, and both records disappear.
        assertThat(operationService.deletePreInvoiceByBillEx(Collections.singletonList(ids[0])).getCode()).isEqualTo(Response.OK);
        assertThat(preInvoices.preInvoice(ids[0])).isNull();
        assertThat(preInvoices.preInvoice(ids[2])).isNull();
        assertThat(operationService.deletePreInvoiceByBill(Collections.singletonList(bill.getSalesbillId())).getCode()).isEqualTo(Response.OK);
        // The failure paths differ by overload: the list form of deletePreInvoiceEx answers with a
        // message, the request form of deletePreInvoice returns a Fail code, and the request form
        // of deletePreInvoiceEx throws CoopMixException.
        assertThat(operationService.deletePreInvoiceEx(Collections.emptyList()).getMessage()).isEqualTo("参数为空");
        assertThat(operationService.deletePreInvoice(new DeletePreInvoicesRequest()).getCode()).isEqualTo(Response.Fail);
        assertThatThrownBy(() -> operationService.deletePreInvoiceEx(new DeletePreInvoicesRequest())).isInstanceOf(CoopMixException.class);
    }

    @Test
    void updatesLogsAndRefusals() {
        long[] ids = save(2);
        MixPreInvoiceEntity update = new MixPreInvoiceEntity();
        update.setId(ids[0]);
        update.setPurchaserName("renamed");
        update.setRedReason("red reason");
        // A single-record update copies the purchaser name, and the red reason is stored in the
        // making reason field, as the next two checks show.
        assertThat(operationService.updateByPreInvoiceId(update).getCode()).isEqualTo(Response.OK);
        assertThat(preInvoices.preInvoice(ids[0]).getPurchaserName()).isEqualTo("renamed");
        assertThat(preInvoices.preInvoice(ids[0]).getMakingReason()).isEqualTo("red reason");

        MixPreInvoiceEntity byIds = new MixPreInvoiceEntity();
        byIds.setStatus(2);
        assertThat(operationService.updateByPreInvoiceIds(byIds, Arrays.asList(ids[0], ids[1])).getCode()).isEqualTo(Response.OK);
        assertThat(preInvoices.preInvoice(ids[1]).getStatus()).isEqualTo(2);

        MixPreInvoiceItemEntity item = new MixPreInvoiceItemEntity();
        // Item updates are keyed by detail id, so the id is read back from the only detail of the
        // stored pre-invoice.
        item.setId(preInvoices.preInvoice(ids[1]).getPreInvoiceDetails().get(0).getId());
        item.setCargoName("cargo");
        assertThat(operationService.updatePreInvoiceItemList(Collections.singletonList(item)).getCode()).isEqualTo(Response.OK);
        assertThat(preInvoices.preInvoice(ids[1]).getPreInvoiceDetails().get(0).getCargoName()).isEqualTo("cargo");

        operationService.addLog(ids[0], BusinessOperationType.UPDATE, "changed the buyer");
        // The call for id 0 only has to return without throwing; its entry could never show up in
        // the log list read for ids[0].
        operationService.addLog(0L, BusinessOperationType.UPDATE, "ignored");
        assertThat(previewClient.logList(ids[0]).getResult()).extracting(LogAddRequest::getOperationContent)
                .containsExactly("changed the buyer");

        MixPreInvoiceEntity noId = new MixPreInvoiceEntity();
        // Each entry point rejects a missing id or empty input with its own message, and
        // updateByPreInvoiceIds with a null id list gets the same message as a missing single id.
        assertThat(operationService.updateByPreInvoiceId(noId).getMessage()).isEqualTo("预制发票id不可为空");
        assertThat(operationService.updateByPreInvoiceIds(noId, null).getMessage()).isEqualTo("预制发票id不可为空");
        assertThat(operationService.updatePreInvoiceList(null).getMessage()).isEqualTo("预制发票不可为空");
        assertThat(operationService.updatePreInvoiceItemList(Collections.singletonList(new MixPreInvoiceItemEntity())).getMessage())
                .isEqualTo("预制发票明细id不可为空");
        assertThat(operationService.batchSavePreInvoice(Collections.emptyList()).getMessage()).isEqualTo("新增数据不能为空");
        noId.setId(IdGenerator.nextId());
        assertThat(operationService.updateByPreInvoiceId(noId).getCode()).isEqualTo(Response.Fail);
    }
}
