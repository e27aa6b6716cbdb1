/*
 * Response data holder whose accessors, equals, hashCode, toString and constructors are generated
 * by Lombok.
 */
package com.calnelor.coop.mix.model.response;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class RedNotificationInfo {

    private String actionType;
    private Long taskId;
    private String redLetterNumber;
    private String invoiceId;
    private Integer invoiceOrigin;
    private String originInvoiceNo;
    private String originInvoiceCode;
    private String redStatus;
}
