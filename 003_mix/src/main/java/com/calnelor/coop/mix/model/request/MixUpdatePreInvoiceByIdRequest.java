/*
 * Request body with a list of pre-invoice ids plus invoice type, status, and purchaser and seller
 * tax, phone, address and bank details; Jackson writes each field under a JSON name equal to its
 * own.
 */
package com.calnelor.coop.mix.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * The all-args constructor takes its arguments in field declaration order, so reordering fields
 * changes that constructor's signature.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class MixUpdatePreInvoiceByIdRequest {

    /**
     * The JSON key is fixed here, so renaming the field leaves the wire format unchanged.
     */
    @JsonProperty("preInvoiceIds")
    private List<Long> preInvoiceIds;

    @JsonProperty("invoiceType")
    private String invoiceType;

    @JsonProperty("status")
    private Integer status;

    @JsonProperty("purchaserName")
    private String purchaserName;

    @JsonProperty("purchaserTaxNo")
    private String purchaserTaxNo;

    @JsonProperty("purchaserTel")
    private String purchaserTel;

    @JsonProperty("purchaserAddress")
    private String purchaserAddress;

    @JsonProperty("purchaserBankName")
    private String purchaserBankName;

    @JsonProperty("purchaserBankAccount")
    private String purchaserBankAccount;

    @JsonProperty("sellerTaxNo")
    private String sellerTaxNo;

    @JsonProperty("sellerName")
    private String sellerName;

    @JsonProperty("sellerTel")
    private String sellerTel;

    @JsonProperty("sellerAddress")
    private String sellerAddress;

    @JsonProperty("sellerBankName")
    private String sellerBankName;

    @JsonProperty("sellerBankAccount")
    private String sellerBankAccount;
}
