/*
 * Carries one invoice's result after a purchase status change, linking the invoice id to its
 * settlement bill id.
 */
package com.calnelor.coop.mix.model.response;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class InvoicePurStatusModifyMbResult {

    @ApiModelProperty("发票id")
    private Long invoiceId;
    @ApiModelProperty("结算单id")
    private Long salesbillId;

    @ApiModelProperty("认证状态是否变更")
    private Boolean isIdentifyStatusUpdated;

}
