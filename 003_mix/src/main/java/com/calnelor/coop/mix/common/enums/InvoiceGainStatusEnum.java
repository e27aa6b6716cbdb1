/*
 * Status of obtaining an invoice, with codes 0 to 3: not fetched, in progress, success and
 * failure. Each status has a display message, read through code() and msg().
 */
package com.calnelor.coop.mix.common.enums;

/**
 * 发票获取状态
 */
public enum InvoiceGainStatusEnum {

    DEFAULT(0, "未获取(默认)"),
    IN_GAIN(1, "获取中"),
    /**
     * MixResponseTools copies this constant's code and message onto manual invoices.
     */
    SUCCESS_GAIN(2, "获取成功"),
    FAIL_GAIN(3, "获取失败"),

    ;

    private final Integer code;

    private final String msg;

    private InvoiceGainStatusEnum(Integer code, String msg){
        this.code = code;
        this.msg = msg;
    }

    public Integer code(){
        return this.code;
    }

    public String msg(){
        return this.msg;
    }
}
