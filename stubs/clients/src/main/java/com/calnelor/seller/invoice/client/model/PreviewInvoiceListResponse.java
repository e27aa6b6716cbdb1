/*
 * Stand-in for PreviewInvoiceListResponse of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import com.calnelor.xplatframework.model.Response;

import java.util.List;

public class PreviewInvoiceListResponse extends Response<List<PreInvoice>> {
}
