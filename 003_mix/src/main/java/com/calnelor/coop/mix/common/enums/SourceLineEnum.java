/*
 * Names the source production lines, each with a string code, a numeric type from 11 to 16 and a
 * description, and resolves a line from either the code or the type.
 */
package com.calnelor.coop.mix.common.enums;

import java.util.Arrays;

public enum SourceLineEnum {

    LMT_V2("LMT-V2",11,"LMT2.0产线"),
    LMT_V3("LMT-V3",12,"LMT3.0产线"),
    INTEGRATED_PF("INTEGRATED_PF",13,"集成平台"),
    COOP("COOP",14,"协同产品线"),
    COOP_MANUAL("COOP-MANUAL",15,"协同产品线-手工开票"),
    PHOENIX_V4("PHOENIX-V4",16,"通用4.0产线");

    private final String code;

    private final Integer type;

    private final String msg;


    SourceLineEnum(String code,Integer type,String msg){
        this.code = code;
        this.type = type;
        this.msg = msg;
    }

    public String code(){
        return this.code;
    }

    public Integer type(){
        return this.type;
    }

    public String msg(){
        return this.msg;
    }

    // 当不存在枚举时返回null
    public static SourceLineEnum fromValue(String code){
        // This is an early return only; the stream below would also give null, because no code
        // equals null.
        if(code == null){
            return null;
        }

        return  Arrays.stream(SourceLineEnum.values()).filter(sourceLineEnum -> sourceLineEnum.code.equals(code))
                .findFirst().orElse(null);
    }

    /**
     * 根据type 获取产线枚举
     * @param type
     */
    public static SourceLineEnum fromType(Integer type){
        // Integer.equals compares values, so 13 finds INTEGRATED_PF; null or an unmatched number
        // such as 10 gives null without a separate check.
        return  Arrays.stream(SourceLineEnum.values()).filter(sourceLineEnum -> sourceLineEnum.type().equals(type))
                .findFirst().orElse(null);
    }

}
