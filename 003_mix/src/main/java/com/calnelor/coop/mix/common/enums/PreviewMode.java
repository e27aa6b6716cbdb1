/*
 * Preview modes as string codes "1" to "4", each with a description; mode() returns the code, and
 * there is no lookup from a code back to a constant.
 */
package com.calnelor.coop.mix.common.enums;

/**
 * 预制方式  1:只查询预制发票    2:只预制发票和明细  3：查询预制发票和发票状态  4、查询所有包括状态
 */

public enum PreviewMode {

    PRE_INVOICE_ONLY("1","只查询预制发票"),
    PRE_INVOICE_WITH_ITEM("2","只预制发票和明细"),
    PRE_INVOICE_WITH_INVOICE_STATUS("3","查询预制发票和发票状态"),
    ALL("4","查询所有包括状态")
    ;

    private final String mode;

    private final String desc;


    public String mode(){
        return this.mode;
    }

    public String desc(){return this.desc;}


    private PreviewMode(final String mode, final String desc){
        this.mode = mode;
        this.desc = desc;
    }
}
