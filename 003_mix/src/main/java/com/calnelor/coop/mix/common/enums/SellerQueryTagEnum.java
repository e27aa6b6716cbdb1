/*
 * Tag that marks a seller query as coop or mix. SellerQueryHolderTest shows SellerQueryHolder
 * keeping one tag per thread.
 */
package com.calnelor.coop.mix.common.enums;

/**
 * 销项查询标记：走协同查询或融合查询
 */
public enum SellerQueryTagEnum {
    COOP,
    MIX
}
