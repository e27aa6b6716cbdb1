/*
 * Holds the ids, numbers and credit limit returned for an invoice; the all-args constructor takes
 * all nine fields in declaration order.
 */
package com.calnelor.coop.mix.model.response;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class MakeOutMbResult {

    private Long taskId;

    private Long preInvoiceId;

    private String salesbillNo;

    private Long invoiceId;

    private String invoiceNo;

    private String invoiceCode;

    private String allElectricInvoiceNo;

    private String sourceLine;

    /**
     * BigDecimal keeps the credit limit exact.
     */
    private BigDecimal creditLimit;
}
