/*
 * Obtains a snowflake worker id from the phoenix service and keeps it alive with periodic
 * heartbeats. getWorkerId sends a GET with the machine's MAC and IP, parses the body as a long,
 * and stores the id, MAC and IP in static fields. heartbeat reads those fields and POSTs them as a
 * LiveStatusRequest, and timer runs heartbeat every ten minutes on a background thread. A
 * heartbeat sends nothing until a getWorkerId call has succeeded. When the base URL is blank, both
 * calls do nothing, and failures raise a DingTalk alert and are logged instead of being thrown.
 */
package com.calnelor.coop.common.snowflake.ext;

import com.alibaba.fastjson.JSON;
import com.calnelor.coop.common.CommonMsokenService;
import com.calnelor.coop.common.dingtalk.DingtalkTool;
import com.calnelor.coop.common.dingtalk.enums.MessageLevelEnum;

import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * phoenix 分布式ID 获取workerId
 */
@Component
public class PhoenixIDGeneratorService {
    private static final Logger log = LoggerFactory.getLogger(PhoenixIDGeneratorService.class);

    /**
     * Empty by default, and a blank value makes getWorkerId return null and heartbeat return at
     * once, so the feature stays off unless this is set.
     */
    @Value("${server-config.phoenix-id-generator.lan-url:}")
    private String phoenixIdGeneratorUrl;

    @Value("${coop.phoenixIdGenerator.workerId-url:/api/v1/distribute-service/apply-workerid}")
    private String workerIdUrl;

    @Value("${coop.phoenixIdGenerator.heartbeat-url:/api/v1/distribute-service/send-live-status}")
    private String heartbeatUrl;

    @Autowired
    Environment environment;

    @Autowired
    CommonMsokenService microserviceTokenService;

    /**
     * Static, so every instance shares it; it is also handed to DingtalkTool to send alerts.
     */
    protected static RestTemplate restTemplate = new RestTemplate();

    /**
     * 记录最后一次获取workerId时的网络信息
     */
    static Long heartbeatWorkerId = null;
    /**
     * These statics are written only after a non-blank response has been parsed, and heartbeat
     * reads them from the scheduler thread; being static, they are shared by every instance.
     */
    static String heartbeatMac = null;
    static String heartbeatIp = null;

    /**
     * 从phoenix服务获取当前机器信息对应的 workerId
     */
    public Long getWorkerId(String mac, String ip) {
        // Stays null on the early exit and on every error path.
        Long result = null;
        try {
            if (StringUtils.isBlank(phoenixIdGeneratorUrl)) {
                log.warn("未配置 phoenixIdGeneratorUrl 获取 workerId,直接返回null");
                return result;
            }

            //*请求
            StringBuffer url = new StringBuffer();
            url.append(phoenixIdGeneratorUrl).append(workerIdUrl).append("?").append("mac=").append(mac).append("&ip=").append(ip);
            log.info("##### phoenix 分布式ID 请求url: {}", url.toString());

            //*请求头部设置
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
            headers.setAccept(Arrays.asList(MediaType.APPLICATION_JSON));
            // Both requests authenticate with this header. The token is fetched inside the try, so
            // a failure here is reported like a failed request.
            headers.add("xforce-saas-token", microserviceTokenService.getMsAuthToken());

            HttpEntity entity = new HttpEntity(headers);

            //*调用内部服务
            ResponseEntity<String> resp = restTemplate.exchange(url.toString(), HttpMethod.GET, entity, String.class);
            log.info("###### mac:{}, ip:{} phoenix 分布式ID 获取workerId -> response： {}", mac, ip, resp);
            //*返回结果解析
            if (StringUtils.isNotBlank(resp.getBody())) {
                // A non-numeric body throws NumberFormatException, which the catch turns into an
                // alert and a null return.
                result = Long.parseLong(resp.getBody());
                //*设置供heartbeat使用的数据
                heartbeatWorkerId = result;
                heartbeatMac = mac;
                heartbeatIp = ip;
            }

            // Returns the static rather than result, so with a blank body the id from an earlier
            // successful call comes back, or null if no call has succeeded yet.
            return heartbeatWorkerId;

        } catch (Exception e) {
            DingtalkTool.send(restTemplate, environment, "phoenix 分布式ID 获取workerId 异常", MessageLevelEnum.ERROR, e.toString());
            log.error("##### mac:{}, ip:{} phoenix 分布式ID 获取workerId，检测异常：{}", mac, ip, e.getMessage());
            // Null even when an earlier call had stored an id.
            return result;
        }
    }

    /**
     * 向phoenix 发送心跳信息
     */
    private void heartbeat() {
        try {
            if (StringUtils.isBlank(phoenixIdGeneratorUrl)) {
                log.warn("未配置 phoenixIdGeneratorUrl 不执行heartbeat");
                return;
            }

            //*无workerId时不发送
            if (null == heartbeatWorkerId) {
                log.warn("##### phoenix  分布式ID健康检查 无workId数据不发送检测");
                return;
            }

            log.info("##### phoenix 分布式ID 健康检查:[heartbeatWorkerId:{};heartbeatIp:{};heartbeatMac:{}]", heartbeatWorkerId, heartbeatIp, heartbeatMac);

            //*请求
            String url = phoenixIdGeneratorUrl + heartbeatUrl;

            //*请求头部
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
            headers.setAccept(Arrays.asList(MediaType.APPLICATION_JSON));
            headers.add("xforce-saas-token", microserviceTokenService.getMsAuthToken());

            //*发送
            LiveStatusRequest request = new LiveStatusRequest(heartbeatWorkerId, heartbeatIp, heartbeatMac);
            HttpEntity entity = new HttpEntity(request, headers);

            log.info("##### phoenix 分布式ID健康检查请求参数: {}", JSON.toJSONString(request));
            ResponseEntity<String> resp = restTemplate.exchange(url, HttpMethod.POST, entity, String.class);
            log.info("##### phoenix 分布式ID健康检查:[heartbeatWorkerId:{};heartbeatIp:{};heartbeatMac:{}], 心跳结果:{}", heartbeatWorkerId, heartbeatIp, heartbeatMac, resp);

        } catch (Exception e) {
            // Catching everything here also keeps the fixed-rate schedule running, since a
            // scheduled task that throws suppresses all of its later runs.
            DingtalkTool.send(restTemplate, environment, "phoenix 分布式ID workerId 发送心跳异常", MessageLevelEnum.ERROR, e.toString());
            log.error("##### phoenix 分布式ID健康检查:[heartbeatWorkerId:{};heartbeatIp:{};heartbeatMac:{}], 心跳异常:{}", heartbeatWorkerId, heartbeatIp, heartbeatMac, e.toString());
        }
    }

    /**
     * 启动心跳
     */
    public void timer() {
        log.info("##### phoenix 分布式ID 数据心跳检查启动");
        try {
            // Each call creates its own single-thread pool, so calling timer twice schedules two
            // independent heartbeat streams.
            ScheduledExecutorService pool = Executors.newScheduledThreadPool(1);
            // The first heartbeat runs ten minutes after timer is called, and then one runs every
            // ten minutes.
            pool.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    heartbeat();
                }
            }, 10, 10, TimeUnit.MINUTES);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
