/*
 * Stand-in for SplitPreInvoiceResponse of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import com.calnelor.xplatframework.model.Response;

import java.util.List;

public class SplitPreInvoiceResponse extends Response<List<Long>> {
}
