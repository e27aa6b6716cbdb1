/*
 * Contract for a result code: an integer code and its message.
 */
package com.calnelor.coop.common.page;

public interface ICoopResultCode {

    Integer getCode();

    String getMessage();

}
