package com.calnelor.coop.mix.common.enums;

/**
 * @desc 客户端
 * 规范客户端名称
 * 请求客户端取值
 */
public interface ClientType {

    /**
     * 获取客户端名称
     */
    String getClientName();

    /**
     * 获取客户端类
     */
    Class getClientClass();

    /**
     * 获取客户端描述
     */
    String getClientDesc();

    /**
     * 根据客户端名称拿枚举实例
     * @param clientName
     */
    ClientType fromValue(String clientName);
}
