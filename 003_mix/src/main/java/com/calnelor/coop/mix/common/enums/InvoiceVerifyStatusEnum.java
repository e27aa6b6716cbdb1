/*
 * Maps numeric invoice verification codes to a label and to the matching InvoiceGainStatusEnum, so
 * a verify status can be turned into a gain status.
 */
package com.calnelor.coop.mix.common.enums;

import java.util.Arrays;

public enum InvoiceVerifyStatusEnum {

    DEFAULT(0, "未查验(默认)", InvoiceGainStatusEnum.DEFAULT),
    IN_VERIFY(2, "查验中", InvoiceGainStatusEnum.IN_GAIN),
    SUCCESS_VERIFY(3, "查验成功", InvoiceGainStatusEnum.SUCCESS_GAIN),
    FAIL_VERIFY(4, "查验失败", InvoiceGainStatusEnum.FAIL_GAIN),
    NEXT_VERIFY(5, "获取中", InvoiceGainStatusEnum.IN_GAIN),

    ;

    private final Integer code;

    private final String msg;


    /**
     * Several codes share one gain status: both 2 (verifying) and 5 map to IN_GAIN.
     */
    private final InvoiceGainStatusEnum gainStatus;

    private InvoiceVerifyStatusEnum(Integer code, String msg, InvoiceGainStatusEnum gainStatus){
        this.code = code;
        this.msg = msg;
        this.gainStatus = gainStatus;
    }

    public Integer code(){
        return this.code;
    }

    public String msg(){
        return this.msg;
    }

    public InvoiceGainStatusEnum gainStatus(){
        return this.gainStatus;
    }

    /**
     * Unknown or null codes fall back to DEFAULT rather than null; for example, code 1 has no
     * constant and gives DEFAULT.
     */
    public static InvoiceVerifyStatusEnum fromValue(Integer code){
        return Arrays.stream(InvoiceVerifyStatusEnum.values()).filter(s -> s.code.equals(code)).findAny().orElse(DEFAULT);
    }
}
