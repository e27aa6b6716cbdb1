/*
 * Stand-in for SplitRule of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class SplitRule {
    private BigDecimal invoiceLimitAmount;
}
