/*
 * Builds the static snowflake ID worker at startup from the coop.appid property and the local
 * address's last octet, using a random value from 1 to 30 when either is unavailable; the static
 * nextId methods use whichever worker is current.
 */
package com.calnelor.coop.common.snowflake;

import java.net.InetAddress;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.RandomUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class IDGenerate {
    private static final Logger log = LoggerFactory.getLogger(IDGenerate.class);


    @Autowired
    private Environment environment;

    @PostConstruct
    public void init() {
        Integer datacenterId = environment.getProperty("coop.appid", Integer.class);
        if (null == datacenterId) {
            datacenterId = RandomUtils.nextInt(1, 31);
            log.warn("##### IDGenerate应用未配置${coop.appid}; datacenterId={} (随机生成)", datacenterId);
        } else {
            log.info("##### IDGenerate ${coop.appid} 已配置 datacenterId={}", datacenterId);
        }

        int workerId;
        try {
            InetAddress ia = InetAddress.getLocalHost();
            String localip = ia.getHostAddress();
            localip = StringUtils.substringAfterLast(localip, ".");
            workerId = Integer.parseInt(localip);
        } catch (Exception e) {
            workerId = RandomUtils.nextInt(1, 31);
        }
        log.info("##### IDGenerate  workerId={}", workerId);
        // Only the low five bits are kept, so 200 becomes 8; this replaces the default worker.
        snowflakeIdWorker = new SnowflakeIdWorker(workerId & 0x1f, datacenterId & 0x1f);
    }

    /**
     * init() 执行之前使用的默认生成器
     */
    static SnowflakeIdWorker snowflakeIdWorker =
            new SnowflakeIdWorker(0, 31);

    /**
     * Reads the static field on each call, so IDs come from the default worker until init has run.
     */
    public static long nextId() {
        return snowflakeIdWorker.nextId();
    }

    public static long[] nextId(int size) {
        return snowflakeIdWorker.nextId(size);
    }
}
