/*
 * Stand-in for InvoiceUpdateRequest of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model.update;

import com.calnelor.seller.invoice.client.model.SellerInvoiceInfo;
import lombok.Data;

import java.util.List;

@Data
public class InvoiceUpdateRequest {
    private Long sellerGroupId;
    private Boolean sendMsgFlag;
    private List<SellerInvoiceInfo> updateInvoiceList;
}
