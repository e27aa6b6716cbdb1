/*
 * Contract for enums that expose a typed code and a message.
 */
package com.calnelor.coop.common.client.enums;

/**
 * 枚举接口
 */
public interface IEnum<T> {

    T code();

    String message();
}
