/*
 * Feign client for the rule center service that reads a canary routing configuration by type and
 * route key.
 */
package com.calnelor.coop.mix.client.rule;

import com.calnelor.ant.coop.rule.center.client.data.canary.ClientCanaryRouteConfig;
import com.calnelor.ant.coop.rule.center.client.data.utils.BaseResult;
import com.calnelor.coop.mix.client.MixClient;

import io.swagger.annotations.ApiOperation;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 *
 * 规则中心之灰度路由配置获取
 *
 * 灰度路由配置规则客户端接口
 *
 * 获取灰度路由配置相关
 */
@FeignClient(value = "ant-coop-rule-center", path = "/global/coop/rule-center/v1")
public interface CanaryClient extends MixClient {

    /**
     * Issues a GET to the route path under the client prefix, sending both arguments as query
     * parameters, and maps the JSON reply into a BaseResult holding a ClientCanaryRouteConfig.
     */
    @ApiOperation("获取灰度路由配置对象")
    @RequestMapping(value = "/canary-cliens/route",
            method = RequestMethod.GET,
            produces = "application/json")
    BaseResult<ClientCanaryRouteConfig> getCanaryRouteConfig(@RequestParam("canaryType") String canaryType,
            @RequestParam("canaryRouteKey") String canaryRouteKey);

}
