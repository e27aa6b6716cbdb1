/*
 * Gives SnowflakeIdWorker a single 10-bit worker id by splitting it across the parent's two 5-bit
 * fields.
 */
package com.calnelor.coop.common.snowflake.ext;

import com.calnelor.coop.common.snowflake.SnowflakeIdWorker;

/**
 * phoenix 雪花id：41位毫秒时间戳 + 10位workerId(0-1023) + 12位序列号；datacenterId 不占位
 */
public class Snowflake extends SnowflakeIdWorker {

    private static final long MAX_WORKER_ID = 1023L;

    /**
     * The range check runs first, which also keeps workerId >> 5 within 0-31; for 1000, 1000 & 31
     * = 8 and 1000 >> 5 = 31, so bits 12-21 read 31 * 32 + 8 = 1000.
     */
    public Snowflake(long datacenterId, long workerId) {
        // 10位workerId 即 SnowflakeIdWorker 的 datacenterId(高5位) + workerId(低5位)
        super(checkWorkerId(workerId) & 31, workerId >> 5);
    }

    private static long checkWorkerId(long workerId) {
        if (workerId > MAX_WORKER_ID || workerId < 0) {
            throw new IllegalArgumentException(String.format("workerId 不能大于 %d 或小于 0", MAX_WORKER_ID));
        }
        return workerId;
    }
}
