/*
 * Seller-side red notification info; Lombok generates accessors and two constructors, the all-args
 * one ordered from actionType first to redStatus last.
 */
package com.calnelor.coop.mix.model.response;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class SellerRedNotificationInfo {
    /**
     * 操作类型
     */
    private String actionType;
    private Long taskId;
    private String redLetterNumber;
    private String invoiceId;
    /**
     * An Integer rather than an int, so an absent origin stays null.
     */
    private Integer invoiceOrigin;
    private String originInvoiceNo;
    private String originInvoiceCode;
    private String redStatus;

}
