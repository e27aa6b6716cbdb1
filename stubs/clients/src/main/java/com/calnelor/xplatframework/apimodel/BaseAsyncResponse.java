/*
 * Stand-in for BaseAsyncResponse of the maker's platform framework library, which cannot be had here.
 */
package com.calnelor.xplatframework.apimodel;

import lombok.Data;

@Data
public class BaseAsyncResponse {
    private Integer code;
    private String message;
}
