/*
 * Stand-in for BusinessOperationType of the maker's seller enums library, which cannot be had here.
 */
package com.calnelor.seller.enums;

public enum BusinessOperationType {
    ADD("1"),
    UPDATE("2");

    private final String type;

    BusinessOperationType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
