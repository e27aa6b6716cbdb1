/*
 * Stand-in for PreviewInvoiceResponse of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import com.calnelor.xplatframework.model.Response;

public class PreviewInvoiceResponse extends Response<PreInvoice> {
}
