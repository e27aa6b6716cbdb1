/*
 * Contract for result status values with an integer code and message.
 */
package com.calnelor.coop.common.client.ws;

/**
 * 状态码接口
 *
 */
public interface IResultCode {

    Integer getCode();

    String getMessage();
}
