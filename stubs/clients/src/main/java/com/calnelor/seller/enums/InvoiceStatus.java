/*
 * Stand-in for InvoiceStatus of the maker's seller enums library, which cannot be had here.
 */
package com.calnelor.seller.enums;

public enum InvoiceStatus {
    NORMAL(1);

    private final Integer value;

    InvoiceStatus(Integer value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }
}
