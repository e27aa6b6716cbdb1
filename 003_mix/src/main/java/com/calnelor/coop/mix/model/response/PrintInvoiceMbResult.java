/*
 * Return object for the print call, naming the task and the printed invoice by id, number, code
 * and all-electric number.
 */
package com.calnelor.coop.mix.model.response;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/* 
 * 打印 接口返回对象
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class PrintInvoiceMbResult {

    private Long taskId;

    private Long invoiceId;

    private String invoiceNo;

    private String invoiceCode;

    private String allElectricInvoiceNo;

    private String sourceLine;
}
