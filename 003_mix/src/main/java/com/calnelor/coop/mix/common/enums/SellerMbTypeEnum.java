/*
 * Lists the seller service message types as string codes "1" to "13", each with a description, and
 * resolves a received code to its constant.
 */
package com.calnelor.coop.mix.common.enums;

import com.calnelor.coop.mix.common.exception.CoopMixException;

import java.util.Arrays;

/**
 *  销项服务消息类型
 */

public enum SellerMbTypeEnum {

    NEXT_INVOICE_INFO("1", "下一发票号码代码"),
    MAKE_OUT_RESULT("2", "开具结果"),
    PRINT_INVOICE_RESULT("3", "打印结果"),
    INVOICE_UPDATE("4", "发票修改"),
    PRE_INVOICE_UPDATE("5", "预制发票修改"),
    SPLIT_RESULT("6", "拆票结果"),
    RED_FLUSH_RESULT("7", "红冲结果"),
    ABANDON_RESULT("8", "作废结果"),
    RED_NOTIFICATION_INFO("9", "红字信息表消息"),
    SHARE_INVOICE_RED_FLUSH_RESULT("10","双中心共享发票红冲结果"),
    SHARE_INVOICE_ABANDON_RESULT("11","双中心共享发票作废结果"),

    INVOICE_PUR_STATUS_MODIFY("12","发票进项状态变更"),
    RED_CONFIRMATION_ABANDON_INFO("13","红字确认单超时作废消息")

    ;

    private final String type;

    private final String desc;


    public String type(){
        return this.type;
    }

    public String desc(){
        return this.desc;
    }

    /**
     * Unlike the lookups in the other enums, an unknown code throws CoopMixException instead of
     * returning null; for example, "14" throws. A null type also throws, because no type equals
     * null.
     */
    public static SellerMbTypeEnum fromType(String type){
        return Arrays.stream(values()).filter(s -> s.type().equals(type)).findFirst().orElseThrow(()->new CoopMixException("未知消息类型"));
    }

    private SellerMbTypeEnum(final String type, final String desc){
        this.type = type;
        this.desc = desc;
    }
}
