/*
 * Invoice association status, with a numeric code and a display message; SUCCESS_ASSOCIATE with
 * code 1 is its only constant. In the query test, associateStatus 1 turns a failed verify into
 * gain status SUCCESS_GAIN.
 */
package com.calnelor.coop.mix.common.enums;

/**
 * 发票关联状态
 */
public enum InvoiceAssociateStatusEnum {

    SUCCESS_ASSOCIATE(1, "关联成功"),

    ;

    private final Integer code;

    private final String msg;

    private InvoiceAssociateStatusEnum(Integer code, String msg){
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
