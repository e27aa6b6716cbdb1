/*
 * Drives PhoenixInvoiceOperateMixService through the Feign clients, then reads the server's state
 * through StandInState to confirm the effect of each operation. The operations covered are saving
 * invoices and items, partial invoice updates, item updates, abandoning and red-flushing both
 * online and offline, locking and unlocking, and setting pre-reverse amounts. Other tests check
 * that empty input, null ids and zero ids are answered with specific messages. They also check
 * that a failing call on an unknown id comes back as a Response with code Fail, not an exception,
 * and leaves nothing on the server.
 */
package com.calnelor.coop.mix.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

import com.calnelor.ant.coop.feign.domain.MixCanaryHolder;
import com.calnelor.ant.coop.feign.domain.MixCanaryInfo;
import com.calnelor.ant.coop.security.user.domain.UserAuthInfoHolder;
import com.calnelor.coop.common.snowflake.IdGenerator;
import com.calnelor.coop.mix.MixStandInContext;
import com.calnelor.coop.mix.model.MixSellerInvoiceEntity;
import com.calnelor.coop.mix.model.MixSellerInvoiceItemEntity;
import com.calnelor.coop.mix.utils.MixCanaryUtils;
import com.calnelor.seller.invoice.client.model.BatchReverseRequest;
import com.calnelor.seller.invoice.client.model.UpdateInvoiceItemPreReverseAmountRequest;
import com.calnelor.seller.invoice.client.model.invoice.RedFlushInvoiceNoDirectRequest;
import com.calnelor.tenantsecurity.domain.IAuthorizedUser;
import com.calnelor.xplatframework.model.Response;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import stubs.services.StandInServer;
import stubs.services.StandInState;

class PhoenixInvoiceOperateMixServiceTest extends MixStandInContext {

    @Autowired
    PhoenixInvoiceOperateMixService operateService;

    /**
     * Server-side view used to check what each call actually changed, beyond the response code.
     */
    StandInState invoices = StandInServer.state();

    /**
     * Saves count invoices one call each, then a single item attached to the first invoice. One
     * nextId(count + 1) call supplies all ids. For count 5, ids[0] to ids[4] become invoices and
     * ids[5] becomes the item.
     */
    List<Long> saveInvoices(int count) {
        long[] ids = IdGenerator.nextId(count + 1);
        MixSellerInvoiceItemEntity item = new MixSellerInvoiceItemEntity();
        item.setId(ids[count]);
        item.setInvoiceId(ids[0]);
        item.setQuantity(new BigDecimal("4"));
        item.setUnitPrice(new BigDecimal("11.3"));
        item.setAmountWithTax(new BigDecimal("45.2"));
        List<Long> idList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            MixSellerInvoiceEntity invoice = new MixSellerInvoiceEntity();
            invoice.setId(ids[i]);
            invoice.setInvoiceNo("OP-" + ids[i]);
            invoice.setSalesbillId(ids[i]);
            // Only id, invoice number and salesbill id are set; every other field is left null.
            assertThat(operateService.saveInvoiceMainBatch(Collections.singletonList(invoice)).getCode()).isEqualTo(Response.OK);
            idList.add(ids[i]);
        }
        // The item belongs to ids[0] only, so only the first invoice has items.
        assertThat(operateService.saveInvoiceItemBatch(Collections.singletonList(item)).getCode()).isEqualTo(Response.OK);
        return idList;
    }

    @Test
    void operationsChangeWhatTheServiceHolds() {
        List<Long> ids = saveInvoices(5);
        Long first = ids.get(0);
        assertThat(invoices.invoice(first).getInvoiceNo()).isEqualTo("OP-" + first);
        // The server keeps salesbillId as a string, so the Long is compared through
        // String.valueOf.
        assertThat(invoices.invoice(first).getSalesbillId()).isEqualTo(String.valueOf(first));
        // Item values come back as strings. Quantity 4 times unit price 11.3 gives 45.2, checked
        // as the text "4", "11.3" and "45.2".
        assertThat(invoices.invoiceItems(first)).extracting("quantity", "unitPrice", "amountWithTax")
                .containsExactly(tuple("4", "11.3", "45.2"));

        MixSellerInvoiceEntity update = new MixSellerInvoiceEntity();
        update.setId(first);
        update.setLockStatus("1");
        update.setPdfPath("files/b.pdf");
        assertThat(operateService.updateInvoiceEntityById(update).getCode()).isEqualTo(Response.OK);
        // The same object is sent again, so the second call repeats lockStatus and pdfPath along
        // with the new number.
        update.setInvoiceNo("OP-CHANGED");
        assertThat(operateService.updateInvoiceEntityById(update, false).getCode()).isEqualTo(Response.OK);
        // All three fields hold after both updates: lock status "1" became lock flag 1.
        assertThat(invoices.invoice(first).getLockFlag()).isEqualTo(1);
        assertThat(invoices.invoice(first).getPdfPath()).isEqualTo("files/b.pdf");
        assertThat(invoices.invoice(first).getInvoiceNo()).isEqualTo("OP-CHANGED");

        MixSellerInvoiceItemEntity item = new MixSellerInvoiceItemEntity();
        // The item id is read back from the server, because saveInvoices does not return it.
        item.setId(invoices.invoiceItems(first).get(0).getId());
        item.setRowNum(7);
        item.setAmountWithTax(new BigDecimal("60"));
        assertThat(operateService.updateInvoiceItemBatch(Collections.singletonList(item)).getCode()).isEqualTo(Response.OK);
        assertThat(invoices.invoiceItems(first).get(0).getRowNum()).isEqualTo(7);
        // The amount 60 is held as the string "60".
        assertThat(invoices.invoiceItems(first).get(0).getAmountWithTax()).isEqualTo("60");

        // Each operation gets its own invoice: index 0 is abandoned online, 1 offline, 2 is
        // red-flushed, and 3 is red-flushed offline.
        assertThat(operateService.abandonInvoice(ids.subList(0, 1), "reason", 1L, 1).getCode()).isEqualTo(Response.OK);
        assertThat(operateService.abandonInvoiceOffline(ids.subList(1, 2), "reason", 2L, 1).getCode()).isEqualTo(Response.OK);
        BatchReverseRequest reverse = new BatchReverseRequest();
        reverse.setInvoiceIds(ids.subList(2, 3));
        assertThat(operateService.redFlushInvoice(reverse).getCode()).isEqualTo(Response.OK);
        // redFlushInvoice writes request source "90" into the caller's own request object.
        assertThat(reverse.getRequestSource()).isEqualTo("90");
        RedFlushInvoiceNoDirectRequest offline = new RedFlushInvoiceNoDirectRequest();
        offline.setInvoiceId(ids.get(3));
        assertThat(operateService.redFlushInvoiceOffline(offline).getCode()).isEqualTo(Response.OK);
        // The two abandoned invoices end with status 2, and the two red-flushed ones with status
        // 3.
        assertThat(ids.subList(0, 4)).extracting(id -> invoices.invoice(id).getStatus()).containsExactly(2, 2, 3, 3);

        Long fifth = ids.get(4);
        // lockInvoice sets the flag to 1, and unlockInvoiceByIds sets it back to 0.
        assertThat(operateService.lockInvoice(Collections.singletonList(fifth)).getCode()).isEqualTo(Response.OK);
        assertThat(invoices.invoice(fifth).getLockFlag()).isEqualTo(1);
        assertThat(operateService.unlockInvoiceByIds(Collections.singletonList(fifth)).getCode()).isEqualTo(Response.OK);
        assertThat(invoices.invoice(fifth).getLockFlag()).isEqualTo(0);
        // No user is set on this thread yet. The next steps check that a call keeps a user that
        // has been set.
        assertThat(UserAuthInfoHolder.get()).isNull();
        // Tenant 880 is added so that the user set next, with 880 as the third argument, gets
        // canary info; MixCanaryHolder.get() is then non-null.
        invoices.addCanaryTenant("880");
        MixCanaryUtils.setCurrentUser(7L, "caller", 880L);
        IAuthorizedUser caller = UserAuthInfoHolder.get();
        MixCanaryInfo callerCanary = MixCanaryHolder.get();
        assertThat(operateService.unlockInvoiceByIds(Collections.singletonList(fifth)).getCode()).isEqualTo(Response.OK);
        // The same instances before and after show that the call leaves the caller's user and
        // canary context in place.
        assertThat(UserAuthInfoHolder.get()).isSameAs(caller);
        assertThat(MixCanaryHolder.get()).isSameAs(callerCanary).isNotNull();
        // lockInvoiceByIds with 1 locks the invoice again, giving flag 1.
        assertThat(operateService.lockInvoiceByIds(Collections.singletonList(fifth), 1).getCode()).isEqualTo(Response.OK);
        assertThat(invoices.invoice(fifth).getLockFlag()).isEqualTo(1);

        UpdateInvoiceItemPreReverseAmountRequest amount = new UpdateInvoiceItemPreReverseAmountRequest();
        UpdateInvoiceItemPreReverseAmountRequest.InvoiceAmountInfo info = new UpdateInvoiceItemPreReverseAmountRequest.InvoiceAmountInfo();
        info.setInvoiceId(fifth);
        info.setPreReverseAmount(new BigDecimal("12.50"));
        amount.setInvoiceList(Collections.singletonList(info));
        assertThat(operateService.updatePreReverseAmount(amount).getCode()).isEqualTo(Response.OK);
        // isEqualByComparingTo ignores scale, so a stored 12.5 would also pass.
        assertThat(invoices.preReverseAmount(fifth)).isEqualByComparingTo("12.50");
    }

    /**
     * Each call gets input with a missing list, id or request, and the message names what is
     * missing.
     */
    @Test
    void emptyInputAndBadIdsAreRefusedBeforeAnyCall() {
        MixSellerInvoiceEntity noId = new MixSellerInvoiceEntity();
        MixSellerInvoiceItemEntity item = new MixSellerInvoiceItemEntity();
        item.setId(5L);
        assertThat(operateService.updateInvoiceBatch(Collections.emptyList()).getMessage()).isEqualTo("更新数据不能为空");
        assertThat(operateService.updateInvoiceEntityById(noId).getMessage()).isEqualTo("发票id不能为空");
        assertThat(operateService.saveInvoiceMainBatch(null).getMessage()).isEqualTo("发票不可为空");
        // The item id 5 is set but invoiceId is not, so the invoice id message comes back.
        assertThat(operateService.saveInvoiceItemBatch(Collections.singletonList(item)).getMessage()).isEqualTo("明细发票id不可为空");
        // An id of 0 counts as missing and is checked before invoiceId, so now the item id message
        // comes back instead.
        item.setId(0L);
        assertThat(operateService.saveInvoiceItemBatch(Collections.singletonList(item)).getMessage()).isEqualTo("明细id不可为空");
        // updateInvoiceItemBatch also treats id 0 as missing.
        assertThat(operateService.updateInvoiceItemBatch(Collections.singletonList(item)).getMessage()).isEqualTo("发票明细id不可为空");
        // A null request gets the general "更新失败" message, not one about a field.
        assertThat(operateService.updatePreReverseAmount(null).getMessage()).isEqualTo("更新失败");
    }

    @Test
    void aFailedCallComesBackAsAFailedResponse() {
        MixSellerInvoiceEntity unknown = new MixSellerInvoiceEntity();
        // A fresh id that the server has never stored.
        unknown.setId(IdGenerator.nextId());
        unknown.setLockStatus("locked");
        // With lock status "locked" on an unknown id, the failure comes back as the message "更新失败"
        // rather than as an exception.
        assertThat(operateService.updateInvoiceEntityById(unknown).getMessage()).isEqualTo("更新失败");
        unknown.setLockStatus(null);
        // Even with the lock status cleared, the unknown id alone makes the update fail.
        assertThat(operateService.updateInvoiceEntityById(unknown).getCode()).isEqualTo(Response.Fail);
        List<Long> unknownIds = Arrays.asList(unknown.getId());
        assertThat(operateService.abandonInvoice(unknownIds, "reason", 3L, 1).getCode()).isEqualTo(Response.Fail);
        assertThat(operateService.lockInvoice(unknownIds).getCode()).isEqualTo(Response.Fail);
        // None of the failed calls created the invoice.
        assertThat(invoices.invoice(unknown.getId())).isNull();
    }
}
