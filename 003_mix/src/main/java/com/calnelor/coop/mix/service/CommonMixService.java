/*
 * Static helpers that fetch the Spring bean for a ClientType through SpringContextHolder, and that
 * pull a typed value out of a Response by path.
 */
package com.calnelor.coop.mix.service;

import com.alibaba.fastjson.JSONPath;
import com.alibaba.fastjson.util.TypeUtils;
import com.calnelor.coop.mix.common.config.SpringContextHolder;
import com.calnelor.coop.mix.common.enums.ClientType;
import com.calnelor.xplatframework.model.Response;

public class CommonMixService {

    /**
     * 获取客户端类型对应的 bean
     */
    public static Object getClient(ClientType clientType) {
        // Depends on SpringContextHolder already holding the context.
        return SpringContextHolder.getBean(clientType.getClientClass());
    }

    /**
     * 按路径（如 "result.taskId"）取响应中的值并转换为目标类型，不存在时返回null
     */
    public static <T> T convertData(Response response, Class<T> clazz, String path) {
        // Prefixes "$." so a path such as "result.taskId" becomes the fastjson JSONPath
        // "$.result.taskId". castToJavaBean then converts whatever it finds to clazz.
        return TypeUtils.castToJavaBean(JSONPath.eval(response, "$." + path), clazz);
    }
}
