/*
 * Stand-in for BaseResult of the maker's coop rule center client library, which cannot be had here.
 */
package com.calnelor.ant.coop.rule.center.client.data.utils;

import lombok.Data;

@Data
public class BaseResult<T> {
    private Integer code;
    private String message;
    private T result;
}
