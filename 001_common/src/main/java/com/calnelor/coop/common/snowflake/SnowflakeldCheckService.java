/*
 * Registers and maintains this node's snowflake ids with a remote route service over HTTP.
 * IdGenerator calls check for each candidate pair; a "0" reply records the pair in static fields,
 * and timer then starts an hourly heartbeat that reports that pair. Heartbeats are skipped until
 * some check has succeeded.
 */
package com.calnelor.coop.common.snowflake;

import com.calnelor.coop.common.utils.HttpRequestFactoryUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
public class SnowflakeldCheckService {
    private static final Logger log = LoggerFactory.getLogger(SnowflakeldCheckService.class);
    @Value("${server-config.ant-coop-route.lan-url:http://xxxx}")
    private String antCoopRouteUrl;


    RestTemplate restTemplate = new RestTemplate(HttpRequestFactoryUtil.simpleClientHttpRequestFactory());


    /**
     * URI template variables in the url are filled from the params map by name; a null body or any
     * body other than "0" yields false without recording the pair, and request exceptions
     * propagate to the caller.
     */
    public boolean check(Long datacenterId, Long workerId, String ip) {
        try {
            String url = antCoopRouteUrl + "/global/coop/coop-route/v1/id-generator/check?datacenterId={datacenterId}&workerId={workerId}&ip={ip}";
            Map<String, Object> params = new HashMap<>();
            params.put("datacenterId", datacenterId);
            params.put("workerId", workerId);
            params.put("ip", ip);
            String rs = restTemplate.getForObject(url, String.class, params);
            log.info("###### 分布式ID 数据检测(返回0标识验证通过)response： {}", rs);
            //返回不是0，验证未通过
            if (!"0".equals(rs)) {
                return false;
            }
            //返回true标识通过验证
            heartbeatDatacenterId = datacenterId;
            heartbeatWorkerId = workerId;
            return true;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Static, so one recorded pair is shared by all instances; a later successful check overwrites
     * it.
     */
    static Long heartbeatDatacenterId = null;
    static Long heartbeatWorkerId = null;

    public void heartbeat() {
        // Exceptions are logged rather than thrown, because a scheduled task that throws would
        // stop its fixed-rate schedule.
        try {
            if (null == heartbeatDatacenterId) {
                log.warn("##### 分布式ID健康检查 无心跳数据不发送检测");
                return;
            }
            log.info("##### 分布式ID健康检查:[heartbeatDatacenterId:{};heartbeatWorkerId:{};]", heartbeatDatacenterId, heartbeatWorkerId);
            String url = antCoopRouteUrl + "/global/coop/coop-route/v1/id-generator/heartbeat?datacenterId={datacenterId}&workerId={workerId}";
            Map<String, Object> params = new HashMap<>();
            params.put("datacenterId", heartbeatDatacenterId);
            params.put("workerId", heartbeatWorkerId);
            String rs = restTemplate.getForObject(url, String.class, params);
            log.info("###### 分布式ID[datacenterId：{}; workerId：{}] 心跳结果response： {}", heartbeatDatacenterId, heartbeatWorkerId, rs);
        } catch (Exception e) {
            log.error("##### 分布式ID[datacenterId：{}; workerId：{}] 心跳异常：{}", heartbeatDatacenterId, heartbeatWorkerId, e.getMessage());
        }
    }

    public void timer() {
        log.info("##### 分布式ID 数据心跳检查启动");
        // 心跳检查开始，每小时执行一次检查
        try {
            // Each call creates its own single-thread scheduler; the first heartbeat runs after
            // 3600 seconds and then every 3600 seconds.
            ScheduledExecutorService pool = Executors.newScheduledThreadPool(1);
            pool.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    heartbeat();
                }
            }, 1 * 60 * 60, 1 * 60 * 60, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
