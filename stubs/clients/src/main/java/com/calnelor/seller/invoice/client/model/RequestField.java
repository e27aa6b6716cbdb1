/*
 * Stand-in for RequestField of the maker's seller invoice client library, which cannot be had here.
 */
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

@Data
public class RequestField {
    private String name;
    private String value;
}
