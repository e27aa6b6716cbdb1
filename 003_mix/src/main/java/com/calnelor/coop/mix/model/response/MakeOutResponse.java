/*
 * Result of issuing a pre-invoice: a numeric code, a message and a task id.
 */
package com.calnelor.coop.mix.model.response;

import lombok.Data;

/**
 * 预制发票开具响应
 */
@Data
public class MakeOutResponse {

    private Integer code;

    private String message;

    private String taskId;
}
