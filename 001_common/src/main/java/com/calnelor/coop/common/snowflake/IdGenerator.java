/*
 * Serves IDs through static methods: a CoopXidGenerator registered via setXidGenerator takes
 * precedence, otherwise the shared static snowflake worker is used. That worker starts at class
 * load with random masked ids and is replaced in init once Spring has injected the fields. init
 * tries the phoenix strategy first when enabled, which leases a worker id from
 * PhoenixIDGeneratorService, and falls through to the coop strategy when phoenix is disabled or
 * returns null. The coop strategy derives ids from configuration and the host address and probes
 * SnowflakeldCheckService for a free pair.
 */
package com.calnelor.coop.common.snowflake;

import com.calnelor.coop.common.dingtalk.DingtalkTool;
import com.calnelor.coop.common.dingtalk.enums.MessageLevelEnum;
import com.calnelor.coop.common.snowflake.ext.NodeUtil;
import com.calnelor.coop.common.snowflake.ext.PhoenixIDGeneratorService;
import com.calnelor.coop.common.snowflake.ext.Snowflake;

import java.net.InetAddress;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.RandomUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class IdGenerator {

    private final static Logger log = LoggerFactory.getLogger(IdGenerator.class);

    @Autowired
    private Environment environment;

    @Autowired
    SnowflakeldCheckService snowflakeldCheckService;

    @Autowired
    PhoenixIDGeneratorService phoenixIDGeneratorService;

    @Value("${coop.coopIdGenerator.enabled:true}")
    private Boolean coopIdGeneratorEnabled;
    @Value("${coop.phoenixIdGenerator.enabled:false}")
    private Boolean phoenixIdGeneratorEnabled;

    @PostConstruct
    public void init() {
        // The class-level lock makes init calls from separate instances take turns when replacing
        // the shared static worker.
        synchronized (SnowflakeIdWorker.class) {

            //使用phoenix版本的雪花生成策略
            if (phoenixIdGeneratorEnabled) {
            	ISnowflake snowflake = phoenixIdGenerator();
                log.info("##### 执行 phoenix idGenerator策略，返回iSnowflake: {}", snowflake);
                //返回null表示ID生成失败
                if (null != snowflake) {
                    snowflakeIdWorker = snowflake;
                    //返回的结果不为空说明调用未报错,则直接返回
                    log.info("##### 执行 phoenix idGenerator 调用成功,直接返回,不执行coopIdGenerator 策略");
                    return;
                }
            }

            log.info("##### phoenix idGenerator 未执行或者获取失败，继续执行coopIdGenerator 策略");
            // If this flag is off or the coop strategy also returns null, the random worker
            // created at class load stays in use.
            if (coopIdGeneratorEnabled) {
            	ISnowflake snowflake = coopIdGenerator();
                log.info("##### 执行 coop idGenerator策略，返回iSnowflake: {}", snowflake);
                //返回null表示ID生成失败
                if (null != snowflake) { 
                    snowflakeIdWorker = snowflake;
                }
            }
        }
    }

    /**
     * Each id is a random 1..999 masked to 0..31, e.g. 999 & 31 = 7 and 32 & 31 = 0; this default
     * serves calls made before init has replaced it.
     */
    static ISnowflake snowflakeIdWorker = new SnowflakeIdWorker(RandomUtils.nextInt(1, 1000) & 31,
          RandomUtils.nextInt(1, 1000) & 31);

    static {
        log.info("##### snowflakeIdWorker 静态实例：{}", snowflakeIdWorker);
    }

    static CoopXidGenerator xidGenerator;

    public static void setXidGenerator(CoopXidGenerator xGenerator) {
        xidGenerator = xGenerator;
        log.info("##### xidGenerator 静态实例：{}", xidGenerator);
    }

    /**
     * A registered xidGenerator always wins; the fallback worker is assigned at class load and
     * only ever replaced with a new object, so it is never null.
     */
    public static long nextId() {
        if (null != xidGenerator){
            return xidGenerator.nextId();
        }
        return snowflakeIdWorker.nextId();
    }

    public static long[] nextId(int size) {
        if (null != xidGenerator){
            return xidGenerator.nextIds(size);
        }
        return snowflakeIdWorker.nextId(size);
    }

    public static String getNamespace() {
        if (null != xidGenerator){
            return xidGenerator.getNamespace();
        }
        // Without a registered xidGenerator there is no namespace and callers get null.
        return null;
    }
    
    private synchronized ISnowflake phoenixIdGenerator() {
    	Long workerId = null;
    	String ip = null;
    	String mac = null;
    	
    	try {
    		ip = NodeUtil.getNodeIp();
            //mac 加 COOP 前缀，与其它数据区分
            mac = String.format("COOP:%s", NodeUtil.getMac());
            
    		// Up to five lookups; the loop stops at the first non-null worker id, and a null after
    		// all five reaches the null return below.
    		for (int i = 1; i <= 5; i++) {
    			workerId = phoenixIDGeneratorService.getWorkerId(mac, ip);
    			log.info("##### phoenix分布式ID workerId获取 [第{}次], mac:{};ip:{}; workerId:{}", i, mac, ip, workerId);
				// A worker id above 1023 raises an error alert and returns null at once without
				// further retries, so init moves on to the coop strategy.
				if (null != workerId && workerId > 1023) {
					DingtalkTool.send(environment, "phoenix 获取到非法workerId", MessageLevelEnum.ERROR,
							String.format("phoenix 分布式ID 获取workerId: %d 大于1023, 不使用", workerId));
					return null;
				}
    			if (null != workerId) {
					break;
				}
			}
    	}catch (Exception e) {
    		// An exception from node lookup or the service ends the retries and is only logged.
    		log.error("##### 分布式ID 数据检测异常：{}", e.getMessage());
		}
    	
    	if (null == workerId) {
    		log.warn("##### phoenix分布式ID,mac:{},ip:{}, 尝试过 5次 workerId获取都异常，直接返回", mac, ip);
            //ID生成失败，返回null
            return null;
        }
    	
    	//初始化 datacenterId 默认0
        snowflakeIdWorker = new Snowflake(0L, workerId);
        phoenixIDGeneratorService.timer();
        log.info("##### phoenix snowflakeIdWorker IOC实例：{}", snowflakeIdWorker);

        return snowflakeIdWorker;
    }

    private synchronized ISnowflake coopIdGenerator() {
        // coop.appid serves as datacenter id; when absent a random 1..30 is used, since the upper
        // bound is exclusive.
        Integer datacenterId = environment.getProperty("coop.appid", Integer.class);
        if(null == datacenterId){
            datacenterId = RandomUtils.nextInt(1, 31);
            log.warn("##### IDGenerate应用未配置${coop.appid}; datacenterId={} (随机生成)", datacenterId);
        }else{
            log.info("##### IDGenerate ${coop.appid} 已配置 datacenterId={}", datacenterId);
        }

        String ip = null;
        int workerId = 0;
        try {
            InetAddress ia = InetAddress.getLocalHost();
            ip = ia.getHostAddress();
            String localip = StringUtils.substringAfterLast(ip, ".");
            workerId = Integer.parseInt(localip);
        } catch (Exception e) {
            workerId = RandomUtils.nextInt(1, 31);
        }
        log.info("##### 初始化该节点分配的workerID={}；(workerID & 31)={}", workerId, workerId & 31);

        long checkWorkerId = workerId & 31;
        long checkDatacenterId = datacenterId & 31;
        if (coopIdGeneratorEnabled) {
            try {
                // Up to 35 probes: on acceptance the heartbeat timer starts and the loop ends; on
                // rejection the worker id advances modulo 32, e.g. 31 becomes 0, so every worker
                // id gets probed. If none is accepted, or check throws, the current candidate is
                // still used.
                for (int i = 1; i <= 35; i++) {
                    if (snowflakeldCheckService.check(checkDatacenterId, checkWorkerId, ip)) {
                        //数据检测并开启定时通知
                        snowflakeldCheckService.timer();
                        break;
                    }
                    //累加1仍然冲突，则继续累加直到不冲突
                    checkWorkerId = checkWorkerId + 1;
                    checkWorkerId = checkWorkerId & 31;
                    log.info("##### 分布式ID 数据检测[第{}次], checkDatacenterId:{};checkWorkerId:{};ip:{}", i, checkDatacenterId, checkWorkerId, ip);
                }
            } catch (Exception e) {
                log.error("##### 分布式ID 数据检测异常：{}", e.getMessage());
            }
        }else{
            log.info("##### IdGenerator 远程监测服务已关闭");
        }
        log.info("##### 检测后的该节点分配的datacenterId={}；(workerID & 31)={}", checkDatacenterId, checkWorkerId);

        //初始化该节点分配的workerID
        snowflakeIdWorker = new SnowflakeIdWorker(checkWorkerId, checkDatacenterId);
        //无论数据检测是否通过与服务都正常，这里都返回SnowflakeIdWorker可用于生产ID；
        log.info("##### coop snowflakeIdWorker IOC实例：{}", snowflakeIdWorker);

        return snowflakeIdWorker;
    }
}
