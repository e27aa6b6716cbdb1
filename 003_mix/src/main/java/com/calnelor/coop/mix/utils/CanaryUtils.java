/*
 * Chooses between two calls based on whether a mix canary context sits in MixCanaryHolder, filling
 * that holder on demand from the canary rule client for the current user's tenant. Both execute
 * forms run exactly one of the two calls; the typed form also converts the result through
 * fastjson. setMixCanaryConfig fetches the "mix-canary" route config and stores a MixCanaryInfo
 * only when one is found, and setCurrentUser puts an AuthorizedUser into UserAuthInfoHolder.
 */
package com.calnelor.coop.mix.utils;

import com.alibaba.fastjson.JSON;
import com.calnelor.ant.coop.feign.domain.MixCanaryHolder;
import com.calnelor.ant.coop.feign.domain.MixCanaryInfo;
import com.calnelor.ant.coop.rule.center.client.data.canary.ClientCanaryRouteConfig;
import com.calnelor.ant.coop.rule.center.client.data.utils.BaseResult;
import com.calnelor.ant.coop.security.user.domain.CurrentUser;
import com.calnelor.ant.coop.security.user.domain.UserAuthInfoHolder;
import com.calnelor.ant.coop.security.utils.JsonUtils;
import com.calnelor.coop.mix.client.rule.CanaryClient;
import com.calnelor.coop.mix.common.enums.CoopClientTypeEnum;
import com.calnelor.coop.mix.service.CommonMixService;
import com.calnelor.tenantsecurity.domain.AuthorizedUser;
import com.calnelor.xplatframework.model.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CanaryUtils {
    private static final Logger log = LoggerFactory.getLogger(CanaryUtils.class);

    /**
     * 根据灰度结果执行接口
     * @param coopCall 未命中融合灰度时执行
     * @param mixCall  命中融合灰度时执行
     */
    public static <T> T execute(CanaryCall<T> coopCall, CanaryCall<T> mixCall) {
        T result = null;
        // This check can make a remote lookup and fill the holder as a side effect, so later
        // holder checks in the same context see the result.
        if (getCanaryReuslt()) {
            result = mixCall.apply();
        } else {
            result = coopCall.apply();
        }
        return result;
    }

    /**
     * 根据灰度结果执行接口，统一返回类型
     * @param coopCall 未命中融合灰度时执行
     * @param mixCall  命中融合灰度时执行
     * @param resultClass 返回类型
     */
    public static <T, P1, P2> T execute(CanaryCall<P1> coopCall, CanaryCall<P2> mixCall, Class<T> resultClass) {
        Object result = null;
        // Unlike the two-argument form, this reads only the holder and never makes the tenant
        // lookup, so with an empty holder the coop call runs even if the tenant has a canary
        // config.
        if (null != MixCanaryHolder.get()) {
            result = mixCall.apply();
        } else {
            result = coopCall.apply();
        }
        // A String result is parsed directly as JSON, for example "{\"id\":1}" into resultClass.
        // Any other object is serialized and then parsed again, so the two calls only need to
        // share field names.
        if (result instanceof String) {
            return JSON.parseObject(result.toString(), resultClass);
        }
        return JSON.parseObject(JSON.toJSONString(result), resultClass);
    }

    /**
     * 获取融合灰度结果
     */
    public static boolean getCanaryReuslt() {
        /**
         * 1、融合灰度上下文不为空，直接返回true
         */
        if (null != MixCanaryHolder.get()) {
            return Boolean.TRUE;
        }

        /**
         * 2、融合灰度上下文为空，如果用户上下文存在，则去融合灰度中心查询获取一次。如果存在灰度配置，则返回true
         */
        if (null != CurrentUser.getTenantId()) {
            log.info("mix灰度上下文为空，存在用户上下文，使用租户ID: {} 补偿", CurrentUser.getTenantId());
            // Failures are logged inside setMixCanaryConfig and leave the holder empty, so the
            // next check falls through to false.
            setMixCanaryConfig(CurrentUser.getTenantId().toString());

            if (null != MixCanaryHolder.get()) {
                log.info("mxi灰度信息为空，使用用户上下文补偿后设置成功,租户ID: {}", CurrentUser.getTenantId());
                return Boolean.TRUE;
            }
        }

        /**
         * 其他情况一律返回false
         */
        return Boolean.FALSE;
    }

    /**
     * 设置融合灰度上下文
     * @param tenantId 租户ID
     */
    public static void setMixCanaryConfig(String tenantId) {
        try {
            CanaryClient client = (CanaryClient)CommonMixService.getClient(CoopClientTypeEnum.CANARY_CLIENT);
            BaseResult<ClientCanaryRouteConfig> result = client.getCanaryRouteConfig("mix-canary", tenantId);
            log.info("设置融合灰度 获取配置响应: {}", JsonUtils.writeObjectToJson(result));
            // The holder is set only when the code equals Response.OK and the result is non-null;
            // otherwise it stays untouched.
            if (Response.OK.equals(result.getCode()) && null != result.getResult()) {
                MixCanaryInfo mixCanaryInfo = new MixCanaryInfo();
                mixCanaryInfo.setHeaderKey("mix-canary");
                mixCanaryInfo.setTenantId(tenantId);
                MixCanaryHolder.put(mixCanaryInfo);
                log.info("租户ID: {}, 设置融合灰度上下文成功: {}", tenantId, JsonUtils.writeObjectToJson(MixCanaryHolder.get()));
            } else {
                log.info("租户ID: {}, 设置融合灰度上下文失败,未找到灰度配置", tenantId);
            }
        } catch (Exception e) {
            // The exception is swallowed, so callers see no context and getCanaryReuslt returns
            // false.
            log.error("租户ID: {}, 设置融合灰度上下文发生异常: {}", tenantId, e);
        }
    }

    public static void setCurrentUser(Long userId, String username, Long tenantId) {
        AuthorizedUser authorizedUser = new AuthorizedUser();
        authorizedUser.setId(userId);
        authorizedUser.setUsername(username);
        authorizedUser.setTenantId(tenantId);
        UserAuthInfoHolder.put(authorizedUser);
    }
}
