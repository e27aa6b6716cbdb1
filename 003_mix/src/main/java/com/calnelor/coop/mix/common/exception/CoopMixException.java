/*
 * Unchecked business exception that carries a message and, when built from an IResultCode, that
 * result's code as well.
 */
package com.calnelor.coop.mix.common.exception;

import com.calnelor.coop.common.client.ws.IResultCode;

/**
 * 融合业务异常
 */
public class CoopMixException extends RuntimeException {

    /**
     * Stays null when the message-only constructor is used, so callers of getCode must handle
     * null.
     */
    private Integer code;

    public CoopMixException(String message) {
        super(message);
    }

    public CoopMixException(IResultCode resultCode) {
        super(resultCode.getMessage());
        this.code = resultCode.getCode();
    }

    public Integer getCode() {
        return code;
    }
}
