/*
 * Contract pairing an integer result code with its message text.
 */
package com.calnelor.coop.common.response;

public interface IResultCode {

    Integer getCode();

    String getMessage();

}
