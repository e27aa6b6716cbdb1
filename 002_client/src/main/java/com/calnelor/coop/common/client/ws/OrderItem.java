/*
 * One sort key: a column name and whether that column sorts ascending.
 */
package com.calnelor.coop.common.client.ws;

import lombok.Data;

/**
 * 排序字段
 */
@Data
public class OrderItem {

    private String column;

    private boolean asc;
}
