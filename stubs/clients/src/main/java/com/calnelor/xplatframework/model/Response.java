/*
 * Stand-in for Response of the maker's platform framework library, which cannot be had here.
 */
package com.calnelor.xplatframework.model;

import lombok.Data;

@Data
public class Response<T> {

    public static final Integer OK = 1;
    public static final Integer Fail = 0;

    private Integer code;
    private String message;
    private T result;

    public static <T> Response<T> ok(String message) {
        return of(OK, message);
    }

    public static <T> Response<T> failed(String message) {
        return of(Fail, message);
    }

    private static <T> Response<T> of(Integer code, String message) {
        Response<T> response = new Response<>();
        response.setCode(code);
        response.setMessage(message);
        return response;
    }
}
