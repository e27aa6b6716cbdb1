/*
 * Builds 64-bit ids by packing milliseconds since EPOCH, a datacenter id, a worker id and a
 * per-millisecond sequence into one long. The synchronized nextId keeps sequence and lastTimestamp
 * consistent across threads, and nextId(int) only repeats it. The constructor fixes both ids, so
 * every id from one instance carries the same middle bits.
 */
package com.calnelor.coop.common.snowflake;

/**
 * 雪花id：41位毫秒时间戳 + 5位datacenterId + 5位workerId + 12位序列号
 */
public class SnowflakeIdWorker implements ISnowflake {

    /**
     * 时间戳起点 2020-01-01 00:00:00 UTC
     */
    private static final long EPOCH = 1577836800000L;

    private static final long WORKER_ID_BITS = 5L;
    private static final long DATACENTER_ID_BITS = 5L;
    private static final long SEQUENCE_BITS = 12L;

    /**
     * ~(-1L << 5) keeps only the low five bits set, giving 31, the largest value each 5-bit field
     * holds; SEQUENCE_MASK works the same way and gives 4095.
     */
    private static final long MAX_WORKER_ID = ~(-1L << WORKER_ID_BITS);
    private static final long MAX_DATACENTER_ID = ~(-1L << DATACENTER_ID_BITS);
    private static final long SEQUENCE_MASK = ~(-1L << SEQUENCE_BITS);

    /**
     * Offsets: the sequence fills bits 0-11, the worker id starts at bit 12, the datacenter id at
     * bit 17 and the timestamp at bit 22.
     */
    private static final long WORKER_ID_SHIFT = SEQUENCE_BITS;
    private static final long DATACENTER_ID_SHIFT = SEQUENCE_BITS + WORKER_ID_BITS;
    private static final long TIMESTAMP_SHIFT = SEQUENCE_BITS + WORKER_ID_BITS + DATACENTER_ID_BITS;

    private final long workerId;
    private final long datacenterId;

    private long sequence = 0L;
    private long lastTimestamp = -1L;

    public SnowflakeIdWorker(long workerId, long datacenterId) {
        if (workerId > MAX_WORKER_ID || workerId < 0) {
            throw new IllegalArgumentException(String.format("workerId 不能大于 %d 或小于 0", MAX_WORKER_ID));
        }
        if (datacenterId > MAX_DATACENTER_ID || datacenterId < 0) {
            throw new IllegalArgumentException(String.format("datacenterId 不能大于 %d 或小于 0", MAX_DATACENTER_ID));
        }
        this.workerId = workerId;
        this.datacenterId = datacenterId;
    }

    @Override
    public synchronized long nextId() {
        long timestamp = System.currentTimeMillis();
        if (timestamp < lastTimestamp) {
            throw new IllegalStateException(String.format("时钟回拨，%d 毫秒内拒绝生成id", lastTimestamp - timestamp));
        }
        if (timestamp == lastTimestamp) {
            // After 4095, (4095 + 1) & 4095 gives 0, which signals that all 4096 values of this
            // millisecond are spent.
            sequence = (sequence + 1) & SEQUENCE_MASK;
            // 同一毫秒内序列号用尽，等待下一毫秒
            if (sequence == 0) {
                while (timestamp <= lastTimestamp) {
                    timestamp = System.currentTimeMillis();
                }
            }
        } else {
            // A new millisecond restarts the sequence at 0; ids still increase because the
            // timestamp field sits above it.
            sequence = 0L;
        }
        lastTimestamp = timestamp;
        return ((timestamp - EPOCH) << TIMESTAMP_SHIFT) | (datacenterId << DATACENTER_ID_SHIFT)
                | (workerId << WORKER_ID_SHIFT) | sequence;
    }

    @Override
    public long[] nextId(int size) {
        // Each element takes the lock on its own, so another thread's ids may fall between them; a
        // negative size fails when the array is allocated.
        long[] ids = new long[size];
        for (int i = 0; i < size; i++) {
            ids[i] = nextId();
        }
        return ids;
    }

    @Override
    public String toString() {
        return "SnowflakeIdWorker[datacenterId=" + datacenterId + ", workerId=" + workerId + "]";
    }
}
