/*
 * Lists the invoice clients, pairing each client interface's simple name with its Class object and
 * a description; fromValue turns a name string back into the constant.
 */
package com.calnelor.coop.mix.common.enums;

import com.calnelor.coop.mix.client.invoice.PhoenixInvoiceOperateClient;
import com.calnelor.coop.mix.client.invoice.PhoenixInvoiceQueryClient;

import java.util.Arrays;

/**
 * @desc 发票客户端服务枚举
 */

public enum InvoiceClientTypeEnum implements ClientType {

    /**
     * The lookup key here is "PhoenixInvoiceQueryClient", the simple name without the package.
     */
    INVOICE_QUERY(PhoenixInvoiceQueryClient.class.getSimpleName(), PhoenixInvoiceQueryClient.class, "发票查询"),
    INVOICE_OPERATE(PhoenixInvoiceOperateClient.class.getSimpleName(), PhoenixInvoiceOperateClient.class, "发票操作");

    private String clientName;
    private Class clientClass;
    private String clientDesc;

    InvoiceClientTypeEnum(String clientName, Class clientClass, String clientDesc) {
        this.clientName = clientName;
        this.clientClass = clientClass;
        this.clientDesc = clientDesc;
    }

    @Override
    public String getClientName() {
        return clientName;
    }
   
    @Override
    public Class getClientClass() {
        return clientClass;
    }
    
    @Override
    public String getClientDesc() {
        return clientDesc;
    }
    
    /**
     * Scans every constant for an exact, case-sensitive name match; null or an unknown name gives
     * null, so callers must check the result before using it.
     */
    @Override
    public InvoiceClientTypeEnum fromValue(String clientName) {
        return Arrays.stream(InvoiceClientTypeEnum.values()).filter(s -> s.clientName.equals(clientName)).findAny().orElse(null);
    }
   
}
