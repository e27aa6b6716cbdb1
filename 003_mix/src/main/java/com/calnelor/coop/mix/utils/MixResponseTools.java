/*
 * Post-processes an output invoice. When its source line equals the COOP_MANUAL code, the gain
 * status and remark are set to SUCCESS_GAIN's code and message; any other invoice is left
 * unchanged.
 */
package com.calnelor.coop.mix.utils;

import com.calnelor.coop.mix.common.enums.InvoiceGainStatusEnum;
import com.calnelor.coop.mix.common.enums.SourceLineEnum;
import com.calnelor.coop.mix.model.MixSellerInvoiceEntity;

public class MixResponseTools {

    /**
     * 协同手工开票不来自预制发票，视为获取成功
     */
    public static void dealManualInvoiceInfo(MixSellerInvoiceEntity invoiceEntity) {
        // In the query test, an invoice with systemOrigType 15 reads back with source line
        // COOP-MANUAL and exactly this success status and remark.
        if (SourceLineEnum.COOP_MANUAL.code().equals(invoiceEntity.getSourceLine())) {
            invoiceEntity.setGainStatus(InvoiceGainStatusEnum.SUCCESS_GAIN.code());
            invoiceEntity.setGainRemark(InvoiceGainStatusEnum.SUCCESS_GAIN.msg());
        }
    }
}
