/*
 * Paging input that holds a page number and a page size, plus a sort order given either as a sorts
 * string or as a list of OrderItem.
 */
package com.calnelor.coop.common.client.ws;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 接口分页入参
 */
@Data
public class Page {

    private Integer page;

    private Integer size;

    /**
     * 排序，如 "createTime,desc;id"
     */
    private String sorts;

    /**
     * Starts as an empty list, so callers can add to it without a null check.
     */
    private List<OrderItem> orders = new ArrayList<>();
}
