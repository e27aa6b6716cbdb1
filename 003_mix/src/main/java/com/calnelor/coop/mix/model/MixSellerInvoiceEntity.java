/*
 * Output invoice model holding numbers and codes, the original invoice, the parties, layout file
 * paths, gain, verify and lock states, audit users and times, and the item list. The query test
 * shows these fields being filled from the invoice services, with defaults for fields the services
 * leave empty.
 */
package com.calnelor.coop.mix.model;

import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 销项发票
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class MixSellerInvoiceEntity extends MixBaseEntity {

    private String invoiceNo;
    private String invoiceCode;
    private String allElectricInvoiceNo;
    private String originInvoiceNo;
    private String originInvoiceCode;
    private Integer status;
    /**
     * preInvoiceId and salesbillId link the invoice to its pre-invoice and its sales bill; the
     * query service can list invoices by either one.
     */
    private Long preInvoiceId;
    private Long salesbillId;
    private Long sellerTenantId;
    private Long purchaserTenantId;
    private String sellerTaxNo;
    private String purchaserTaxNo;
    /**
     * 税率，如 "13%,9%"
     */
    private String taxRate;

    /**
     * 版式文件：有 ofd 时 pdfPath 为 ofd 路径，ofdToPdf/ofdToImg 为其转换文件
     */
    private String pdfPath;
    private String ofdToPdf;
    private String ofdToImg;
    private String xmlUrl;
    private String qrCodeUrl;

    /**
     * 获取状态 InvoiceGainStatusEnum
     */
    private Integer gainStatus;
    /**
     * gainTime and gainRemark go with gainStatus. For manual invoices MixResponseTools sets the
     * remark to SUCCESS_GAIN's message.
     */
    private Date gainTime;
    private String gainRemark;
    /**
     * 查验状态 InvoiceVerifyStatusEnum
     */
    private Integer verifyStatus;
    /**
     * A string here. In the operate test, "1" shows up on the server as the integer lock flag 1.
     */
    private String lockStatus;
    /**
     * 产线 SourceLineEnum
     */
    private String sourceLine;
    private String specialAdditions;

    private String paymentStatus;
    private String retreatStatus;
    private String identifyStatus;
    /**
     * These deletion, drawout and user fields are only carried along. The query test reads
     * deleteTime back as a fixed default when it was never set.
     */
    private Date deleteTime;
    private Long deleteUserId;
    private Integer drawoutStatus;
    private Date drawoutTime;
    private Long drawoutUserId;
    private Integer outLockConfig;
    private Long redUserId;
    private Integer terminalType;
    private String invoiceFrom;
    private Long createUserId;
    private Long updateUserId;
    private Long deposeUserId;

    /**
     * Null unless the query loads items: getSellerInvoiceMain leaves it null, and
     * getSellerInvoiceMainAndItem fills it.
     */
    private List<MixSellerInvoiceItemEntity> invoiceItemList;
}
