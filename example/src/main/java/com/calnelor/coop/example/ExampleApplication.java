/*
 * Boots a Spring context over the com.calnelor.coop packages, with Feign clients from the mix
 * client package, and drives the mix services looked up from it. An invoice with one item is saved
 * and read back, then a pre-invoice is saved and queried by id, printing each result. Order
 * matters: the server address is set first, saves come before queries, and the context is closed
 * last.
 */
package com.calnelor.coop.example;

import com.calnelor.coop.common.snowflake.IdGenerator;
import com.calnelor.coop.mix.model.MixPreInvoiceEntity;
import com.calnelor.coop.mix.model.MixSellerInvoiceEntity;
import com.calnelor.coop.mix.model.MixSellerInvoiceItemEntity;
import com.calnelor.coop.mix.service.PhoenixInvoiceOperateMixService;
import com.calnelor.coop.mix.service.PhoenixInvoiceQueryMixService;
import com.calnelor.coop.mix.service.PhoenixPreviewInvoiceOperationMixService;
import com.calnelor.coop.mix.service.PhoenixPreviewInvoiceQueryMixService;
import com.calnelor.seller.invoice.client.model.PreInvoice;

import java.math.BigDecimal;
import java.util.Collections;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.ConfigurableApplicationContext;

import stubs.services.StandInServer;

/**
 * A calling service: starts the stand-ins, boots the library, makes a few calls, prints what comes back and ends.
 */
@SpringBootApplication(scanBasePackages = "com.calnelor.coop")
@EnableFeignClients(basePackages = "com.calnelor.coop.mix.client")
public class ExampleApplication {

    public static void main(String[] args) {
        // Runs before SpringApplication.run so the property is already set when the context
        // resolves its configuration; the port that StandInServer.start returns is appended to
        // form the base address.
        System.setProperty("stand-in.url", "http://localhost:" + StandInServer.start());
        ConfigurableApplicationContext context = SpringApplication.run(ExampleApplication.class, args);

        // The same id is used as the invoice key and as the item's invoiceId below, which links
        // the two records.
        long invoiceId = IdGenerator.nextId();
        System.out.println("IdGenerator.nextId: " + invoiceId);

        MixSellerInvoiceEntity invoice = new MixSellerInvoiceEntity();
        invoice.setId(invoiceId);
        invoice.setInvoiceNo("00012345");
        invoice.setInvoiceCode("3100231130");
        invoice.setTaxRate("0.13");
        invoice.setVerifyStatus(3);
        MixSellerInvoiceItemEntity item = new MixSellerInvoiceItemEntity();
        item.setId(IdGenerator.nextId());
        item.setInvoiceId(invoiceId);
        item.setTaxRate(new BigDecimal("0.13"));
        PhoenixInvoiceOperateMixService invoiceOperate = context.getBean(PhoenixInvoiceOperateMixService.class);
        System.out.println("saveInvoiceMainBatch code: " + invoiceOperate.saveInvoiceMainBatch(Collections.singletonList(invoice)).getCode());
        System.out.println("saveInvoiceItemBatch code: " + invoiceOperate.saveInvoiceItemBatch(Collections.singletonList(item)).getCode());
        // Runs after both saves so the query can find the invoice and its item by that id.
        System.out.println("getSellerInvoiceMainAndItem: "
                + context.getBean(PhoenixInvoiceQueryMixService.class).getSellerInvoiceMainAndItem(invoiceId));

        PreInvoice preInvoice = new PreInvoice();
        preInvoice.setId(IdGenerator.nextId());
        preInvoice.setSalesbillId(IdGenerator.nextId());
        preInvoice.setSellerGroupId("880");
        preInvoice.setPurchaserName("purchaser");
        System.out.println("batchSavePreInvoice code: " + context.getBean(PhoenixPreviewInvoiceOperationMixService.class)
                .batchSavePreInvoice(Collections.singletonList(preInvoice)).getCode());
        // Iterates whatever list the query returns for the single saved id; nothing prints if it
        // is empty.
        for (MixPreInvoiceEntity found : context.getBean(PhoenixPreviewInvoiceQueryMixService.class)
                .queryPreInvoiceByIdList(Collections.singletonList(preInvoice.getId()))) {
            System.out.println("queryPreInvoiceByIdList: " + found);
        }

        // SpringApplication.exit closes the context and returns the exit code, which System.exit
        // then uses to end the JVM.
        System.exit(SpringApplication.exit(context));
    }
}
