/*
 * Five alarm levels, each pairing a code that fromValue matches with a Chinese message that
 * DingtalkTool shows in a level-specific color.
 */
package com.calnelor.coop.common.dingtalk.enums;

import java.util.Arrays;

/**
 * 消息级别
 * 
 **/
public enum MessageLevelEnum {
	DEBUG("DEBUG", "调试"), INFO("INFO", "通知"), WARN("WARN", "警告"), ERROR("ERROR", "错误"), FATAL("FATAL", "严重错误");

	private final String code;
	private final String message;

	MessageLevelEnum(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public String code() {
		return code;
	}

	public String message() {
		return message;
	}

	/**
	 * Exact, case-sensitive code match; an unknown or null code yields null rather than an
	 * exception.
	 */
	public static MessageLevelEnum fromValue(String code) {
		return Arrays.stream(values())
				.filter(s -> s.code.equals(code))
				.findAny().orElse(null);
	}

}
