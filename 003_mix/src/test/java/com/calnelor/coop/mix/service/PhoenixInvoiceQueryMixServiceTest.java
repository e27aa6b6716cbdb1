/*
 * Stores invoices either through PhoenixInvoiceOperateMixService or as raw JSON through
 * PhoenixInvoiceOperateClient, then reads them through PhoenixInvoiceQueryMixService. It checks
 * the conversion into MixSellerInvoiceEntity: tax rate formatting, gain status derived from verify
 * and association status, source line, defaults for unset fields, and item decimals. It also
 * covers lookups by number, origin number, full electric number, ids, pre-invoice ids and bill
 * ids, as well as paged and grouped queries and the compass query. Misses and null input are
 * expected to return null or empty results. Output capture lets one test check the log line
 * written by the Feign encoder.
 */
package com.calnelor.coop.mix.service;

import static org.assertj.core.api.Assertions.assertThat;

import com.calnelor.coop.common.snowflake.IdGenerator;
import com.calnelor.coop.mix.MixStandInContext;
import com.calnelor.coop.mix.client.invoice.PhoenixInvoiceOperateClient;
import com.calnelor.coop.mix.common.enums.InvoiceGainStatusEnum;
import com.calnelor.coop.mix.model.MixSellerInvoiceEntity;
import com.calnelor.coop.mix.model.MixSellerInvoiceItemEntity;
import com.calnelor.seller.invoice.client.model.InvoiceOperationLog;
import com.calnelor.seller.invoice.client.model.InvoicePageQueryResult;
import com.calnelor.seller.invoice.client.model.QueryCompassInvoiceReuqest;
import com.calnelor.seller.invoice.client.model.RequestField;
import com.calnelor.xplatframework.model.Response;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

@ExtendWith(OutputCaptureExtension.class)
class PhoenixInvoiceQueryMixServiceTest extends MixStandInContext {

    @Autowired
    PhoenixInvoiceQueryMixService queryService;

    @Autowired
    PhoenixInvoiceOperateMixService operateService;

    @Autowired
    PhoenixInvoiceOperateClient operateClient;

    /**
     * Builds an unsaved invoice with a fresh id, the given number, code 3100, and the same seller
     * and buyer tax numbers every time. The compass query relies on that shared seller tax number.
     */
    static MixSellerInvoiceEntity invoice(String invoiceNo) {
        MixSellerInvoiceEntity invoice = new MixSellerInvoiceEntity();
        invoice.setId(IdGenerator.nextId());
        invoice.setInvoiceNo(invoiceNo);
        invoice.setInvoiceCode("3100");
        invoice.setSellerTaxNo("91310000SELLER");
        invoice.setPurchaserTaxNo("91310000BUYER");
        return invoice;
    }

    @Test
    void aSavedInvoiceComesBackConverted(CapturedOutput output) {
        MixSellerInvoiceEntity saved = invoice("Q-" + IdGenerator.nextId());
        saved.setOriginInvoiceNo("O-" + saved.getId());
        saved.setOriginInvoiceCode("3101");
        saved.setAllElectricInvoiceNo("E-" + saved.getId());
        saved.setPreInvoiceId(IdGenerator.nextId());
        // "0.13，9%" has a full-width comma and mixes a decimal with a percent. It reads back as
        // "13%,9%".
        saved.setTaxRate("0.13，9%");
        saved.setPdfPath("files/a.ofd");
        saved.setOfdToPdf("files/a.pdf");
        saved.setOfdToImg("files/a.png");
        // Verify status 3 should come back as gain status SUCCESS_GAIN, matching
        // InvoiceVerifyStatusEnum in MixCodeEnumsTest.
        saved.setVerifyStatus(3);
        saved.setLockStatus("0");
        saved.setSourceLine("COOP");
        MixSellerInvoiceItemEntity item = new MixSellerInvoiceItemEntity();
        item.setId(IdGenerator.nextId());
        item.setInvoiceId(saved.getId());
        // Saved as 0.1 and expected back as 0.10; isEqualTo on BigDecimal checks that scale too.
        item.setTaxRate(new BigDecimal("0.1"));
        assertThat(operateService.saveInvoiceMainBatch(Collections.singletonList(saved)).getCode()).isEqualTo(Response.OK);
        assertThat(operateService.saveInvoiceItemBatch(Collections.singletonList(item)).getCode()).isEqualTo(Response.OK);

        MixSellerInvoiceEntity found = queryService.getSellerInvoiceMainAndItem(saved.getId());
        assertThat(found.getInvoiceNo()).isEqualTo(saved.getInvoiceNo());
        // The layout paths come back unchanged.
        assertThat(found.getPdfPath()).isEqualTo("files/a.ofd");
        assertThat(found.getOfdToPdf()).isEqualTo("files/a.pdf");
        assertThat(found.getOfdToImg()).isEqualTo("files/a.png");
        assertThat(found.getTaxRate()).isEqualTo("13%,9%");
        assertThat(found.getGainStatus()).isEqualTo(InvoiceGainStatusEnum.SUCCESS_GAIN.code());
        assertThat(found.getSourceLine()).isEqualTo("COOP");
        assertThat(found.getLockStatus()).isEqualTo("0");
        // Fields never set come back with defaults: payment status "0", terminal type 0, an empty
        // QR code URL, and a delete time 4 hours after the epoch (4 * 60 * 60 * 1000 ms).
        assertThat(found.getPaymentStatus()).isEqualTo("0");
        assertThat(found.getDeleteTime()).isEqualTo(new Date(4 * 60 * 60 * 1000));
        assertThat(found.getTerminalType()).isZero();
        assertThat(found.getQrCodeUrl()).isEmpty();
        assertThat(found.getInvoiceItemList()).extracting(MixSellerInvoiceItemEntity::getTaxRate)
                .containsExactly(new BigDecimal("0.10"));
        // The encoder log shows that the detail query was sent as a
        // QuerySellerInvoiceDetailsRequest.
        assertThat(output).contains("CustomFeignEncoder object class = com.calnelor.seller.invoice.client.model.QuerySellerInvoiceDetailsRequest");

        // getSellerInvoiceMain leaves the item list null, unlike getSellerInvoiceMainAndItem.
        assertThat(queryService.getSellerInvoiceMain(saved.getId()).getInvoiceItemList()).isNull();
        assertThat(queryService.getSellerInvoiceEntity(saved.getInvoiceNo(), "3100").getId()).isEqualTo(saved.getId());
        assertThat(queryService.getSellerInvoiceByOrigin(saved.getOriginInvoiceNo(), "3101").getId()).isEqualTo(saved.getId());
        assertThat(queryService.getSellerInvoiceByAllNo(saved.getAllElectricInvoiceNo()).getId()).isEqualTo(saved.getId());
        // Passing true loads the items, so flattening yields the one saved item.
        assertThat(queryService.listSellerInvoiceByIds(Collections.singletonList(saved.getId()), true))
                .flatExtracting(MixSellerInvoiceEntity::getInvoiceItemList).hasSize(1);
        assertThat(queryService.listSellerInvoiceByPreInvoiceIds(Collections.singletonList(saved.getPreInvoiceId())))
                .extracting(MixSellerInvoiceEntity::getId).containsExactly(saved.getId());
        // Every returned log names the queried invoice, with 880L as the second argument.
        List<InvoiceOperationLog> logs = queryService.queryInvoiceLogsById(saved.getId(), 880L);
        assertThat(logs).isNotEmpty().allMatch(log -> saved.getId().equals(log.getInvoiceId()));
    }

    @Test
    void conversionsFollowTheServicesFields() {
        // Five ids: four invoices, and one item that belongs to the first.
        long[] id = IdGenerator.nextId(5);
        // JSON in the service's own field names (veriStatus, systemOrigType, cipherTextTwoCode,
        // associateStatus) goes straight through the client, so only the conversion on read is
        // under test.
        String json = "{\"opType\":1,\"invoiceList\":["
                + "{\"invoiceInfo\":{\"id\":" + id[0] + ",\"veriStatus\":0,\"salesbillId\":\"" + id[0] + "\",\"pdfPath\":\"a.pdf\",\"taxInvoiceSource\":\"qd\",\"cipherTextTwoCode\":\"qr\"}},"
                + "{\"invoiceInfo\":{\"id\":" + id[1] + ",\"veriStatus\":4}},"
                + "{\"invoiceInfo\":{\"id\":" + id[2] + ",\"veriStatus\":4,\"associateStatus\":1}},"
                + "{\"invoiceInfo\":{\"id\":" + id[3] + ",\"systemOrigType\":15,\"terminalType\":2}}]}";
        // opType 2 carries items. unitPrice "n/a" is not a number and reads back as 0.
        String items = "{\"opType\":2,\"invoiceList\":[{\"invoiceItemList\":[{\"id\":" + id[4] + ",\"invoiceId\":" + id[0]
                + ",\"quantity\":\"2\",\"unitPrice\":\"n/a\",\"amountWithTax\":\"11.30\",\"rowNum\":1}]}]}";
        assertThat(operateClient.saveInvoiceList(json).getCode()).isEqualTo(Response.OK);
        assertThat(operateClient.saveInvoiceList(items).getCode()).isEqualTo(Response.OK);

        // Only the first invoice has a salesbillId, so the lookup by bill id returns exactly one
        // invoice.
        List<MixSellerInvoiceEntity> found = queryService.listSellerInvoiceByBillIds(Collections.singletonList(id[0]), true);
        assertThat(found).hasSize(1);
        MixSellerInvoiceEntity billed = found.get(0);
        // The first invoice, with veriStatus 0, reads back as SUCCESS_GAIN.
        assertThat(billed.getGainStatus()).isEqualTo(InvoiceGainStatusEnum.SUCCESS_GAIN.code());
        assertThat(billed.getPdfPath()).isEqualTo("a.pdf");
        // With no OFD conversion, ofdToPdf is an empty string rather than null, and
        // cipherTextTwoCode becomes qrCodeUrl.
        assertThat(billed.getOfdToPdf()).isEmpty();
        assertThat(billed.getQrCodeUrl()).isEqualTo("qr");
        MixSellerInvoiceItemEntity item = billed.getInvoiceItemList().get(0);
        assertThat(item.getQuantity()).isEqualByComparingTo("2");
        assertThat(item.getUnitPrice()).isEqualByComparingTo("0");
        assertThat(item.getAmountWithTax()).isEqualByComparingTo("11.30");
        assertThat(item.getRowNum()).isEqualTo(1);

        // veriStatus 4 on its own gives FAIL_GAIN, but the same status with associateStatus 1
        // gives SUCCESS_GAIN.
        assertThat(queryService.getSellerInvoiceMain(id[1]).getGainStatus()).isEqualTo(InvoiceGainStatusEnum.FAIL_GAIN.code());
        assertThat(queryService.getSellerInvoiceMain(id[2]).getGainStatus()).isEqualTo(InvoiceGainStatusEnum.SUCCESS_GAIN.code());
        // systemOrigType 15 becomes source line COOP-MANUAL, which carries SUCCESS_GAIN's code and
        // message, as set by MixResponseTools.dealManualInvoiceInfo; terminalType 2 is kept.
        MixSellerInvoiceEntity manual = queryService.getSellerInvoiceMain(id[3]);
        assertThat(manual.getSourceLine()).isEqualTo("COOP-MANUAL");
        assertThat(manual.getGainStatus()).isEqualTo(InvoiceGainStatusEnum.SUCCESS_GAIN.code());
        assertThat(manual.getGainRemark()).isEqualTo(InvoiceGainStatusEnum.SUCCESS_GAIN.msg());
        assertThat(manual.getTerminalType()).isEqualTo(2);
        // Trace of "0.065,,1,13%": 0.065 becomes 7%, the empty entry between the commas is
        // dropped, 1 becomes 1%, and 13% is kept.
        assertThat(queryService.formatTaxRate("0.065,,1,13%")).isEqualTo("7%,1%,13%");
    }

    @Test
    void pageAndCompassQueriesAndFailures() {
        String invoiceNo = "P-" + IdGenerator.nextId();
        // Two invoices share one number and a third differs, and all three have the same seller
        // tax number.
        operateService.saveInvoiceMainBatch(Arrays.asList(invoice(invoiceNo), invoice(invoiceNo), invoice("other")));

        InvoicePageQueryResult page = queryService.queryInvoiceList(Collections.singletonList(field("invoiceNo", invoiceNo)));
        // The total counts both matches while the list holds one, so this call returns one row per
        // page.
        assertThat(page.getTotal()).isEqualTo(2L);
        assertThat(page.getList()).hasSize(1);
        // Each inner list is one condition group. The second group matches nothing, and with page
        // 1 and size 10 both matching invoices come back.
        InvoicePageQueryResult groups = queryService.queryInvoiceListV2(Arrays.asList(
                Collections.singletonList(field("invoiceNo", invoiceNo)), Collections.singletonList(field("invoiceNo", "none"))),
                1, 10, null, null);
        assertThat(groups.getList()).hasSize(2).allMatch(info -> invoiceNo.equals(info.getInvoiceNo()));

        QueryCompassInvoiceReuqest compass = new QueryCompassInvoiceReuqest();
        compass.setSellerTaxNo("91310000SELLER");
        // Both numbers appear because the compass query filters only on the seller tax number,
        // which invoice() sets on every invoice.
        assertThat(queryService.queryCompassInvoice(compass).getList()).extracting("invoiceNo").contains(invoiceNo, "other");

        // Unknown id -1 and a null compass request give null, while a null condition and an empty
        // id list give empty lists.
        assertThat(queryService.getSellerInvoiceById(-1L)).isNull();
        assertThat(queryService.queryCompassInvoice(null)).isNull();
        assertThat(queryService.listSellerInvoiceByCondition(null)).isEmpty();
        assertThat(queryService.listSellerInvoiceByIds(Collections.emptyList())).isEmpty();
    }

    /**
     * Builds one name and value condition for the page queries.
     */
    static RequestField field(String name, String value) {
        RequestField field = new RequestField();
        field.setName(name);
        field.setValue(value);
        return field;
    }
}
