/*
 * Carries a red-flush invoice message; Lombok adds accessors, equals, hashCode, toString and two
 * constructors, the all-args one taking these twelve fields in declaration order.
 */
package com.calnelor.coop.mix.model.response;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 红冲发票消息类
 *
 */

@Data
@AllArgsConstructor
@NoArgsConstructor
public class RedFlushInvoiceMbResult {

    private Long taskId;

    private Long preInvoiceId;

    private String salesbillNo;

    private Long invoiceId;

    private String invoiceNo;

    private String invoiceCode;

    private String allElectricInvoiceNo;

    private String sourceLine;

    private String originInvoiceNo;

    private String originInvoiceCode;

    private String originInvoiceType;

    /**
     * BigDecimal keeps the exact decimal value, unlike double.
     */
    private BigDecimal creditLimit;

}
