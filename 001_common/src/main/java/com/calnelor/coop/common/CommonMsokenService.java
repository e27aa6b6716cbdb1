/*
 * Supplies a gateway access token for calls to other microservices. It gets the token by posting
 * this service's client id and secret to the gateway login endpoint, then keeps it in memory for a
 * configured number of hours. getMsAuthToken first asks getCacheToken for an unexpired token and
 * logs in only on a miss, storing the new token through setCacheToken. The token and its expiry
 * are static, so every instance shares one cache, and deleteCacheToken clears it so the next call
 * logs in again.
 */
package com.calnelor.coop.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.coop.common.utils.HttpRequestFactoryUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
public class CommonMsokenService {

    private static final Logger log = LoggerFactory.getLogger(CommonMsokenService.class);

    /**
     * Built from HttpRequestFactoryUtil's factory rather than the default one, so that factory's
     * settings apply to the login request.
     */
    private RestTemplate restTemplate = new RestTemplate(HttpRequestFactoryUtil.simpleClientHttpRequestFactory());

    /**
     * 微服务网关URL
     */
    @Value("${coop.security.msCenter.gatewayUrl:https://gateway.example}")
    private String gatewayUrl;

    /**
     * 当前微服务clientId
     */
    @Value("${coop.security.msCenter.clientId:your-client-id}")
    private String clientId;

    /**
     * 当前微服务clientSecret
     */
    @Value("${coop.security.msCenter.clientSecret:your-client-secret}")
    private String clientSecret;

    /**
     * 本地缓存时间
     */
    @Value("${coop.security.msCenter.tokenCacheTime:2}")
    private Integer tokenCacheTime;

    /**
     * 缓存token
     */
    private static String cacheToken;

    /**
     * cath刷新时间
     */
    private static Long cacheTime;

    /**
     * 获取微服务接口访问token
     *
     * @return
     */
    public String getMsAuthToken() {
        String cacheToken = getCacheToken();
        if (null != cacheToken) {
            log.info("##### 获取本地缓存认证token");
            return cacheToken;
        }

        // 获取微服务认证token
        JSONObject clientTokenReq = new JSONObject();
        clientTokenReq.put("clientId", clientId);
        clientTokenReq.put("secret", clientSecret);

        log.info("运营中心获取网关访问TOKEN--请求url：{}", gatewayUrl);
        log.info("运营中心获取网关访问TOKEN--请求clientId：{}", clientId);

        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.setContentType(MediaType.APPLICATION_JSON);
        HttpEntity<?> requestEntity = new HttpEntity<Object>(clientTokenReq, requestHeaders);
        // The login body is a JSON object with clientId and secret keys, posted to gatewayUrl plus
        // "/api/client/login".
        String clientTokenResp = restTemplate.postForObject(gatewayUrl + "/api/client/login", requestEntity, String.class);

        JSONObject respJson = JSON.parseObject(clientTokenResp);
        log.info("运营中心获取网关访问TOKEN--回复code：{}", null == respJson ? null : respJson.getString("code"));
        // Success is signalled only by code "1", with the token string in data; a null parse
        // result or any other code ends in a RuntimeException and nothing is cached.
        if (respJson != null && "1".equals(respJson.getString("code"))) {
            String token = respJson.getString("data");
            setCacheToken(token);
            return token;
        } else {
            throw new RuntimeException("运营中心获取网关访问TOKEN 失败");
        }
    }

    /**
     * 手动缓存token
     *
     * @param token
     */
    private synchronized void setCacheToken(String token) {
        // Hours are turned into an absolute expiry in epoch milliseconds: with the default of 2,
        // expiry is now plus 2 × 3,600,000 = 7,200,000 ms.
        cacheTime = System.currentTimeMillis() + (tokenCacheTime * 60 * 60 * 1000);
        cacheToken = token;
        log.info("##### 本地缓存时间：{} 小时 微服务认证token已缓存", tokenCacheTime);
    }

    /**
     * 获取缓存token
     *
     * @return
     */
    private synchronized String getCacheToken() {
        if (null != cacheToken) {
            if (cacheTime > System.currentTimeMillis()) {
                return cacheToken;
            } else {
                // An expired token is cleared here, so calls go straight to the login path until a
                // new token is stored.
                cacheToken = null;
            }
        }
        return null;
    }

    /**
     * 清空缓存cache
     */
    public static void deleteCacheToken() {
        cacheToken = null;
        // Resetting both fields means the next getMsAuthToken call logs in again.
        cacheTime = 0L;
    }

}
