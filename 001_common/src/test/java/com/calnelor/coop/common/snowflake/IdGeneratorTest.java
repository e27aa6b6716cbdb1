/*
 * Unit tests of the id layer without Spring. The static IdGenerator and IDGenerate work before any
 * start-up, and SnowflakeIdWorker and Snowflake place their ids in the expected bits and reject
 * out-of-range values. A generator set through setXidGenerator takes over until it is reset to
 * null.
 */
package com.calnelor.coop.common.snowflake;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.calnelor.coop.common.snowflake.ext.Snowflake;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class IdGeneratorTest {

    private static final long EPOCH = 1577836800000L; // 2020-01-01 UTC

    /**
     * IdGenerator holds its generator statically, so each test clears it to keep a custom one from
     * leaking into other tests.
     */
    @AfterEach
    void reset() {
        IdGenerator.setXidGenerator(null);
    }

    private static void assertIncreasing(long first, long[] ids) {
        long last = first;
        for (long id : ids) {
            assertThat(id).isGreaterThan(last);
            last = id;
        }
    }

    @Test
    void staticIdsAreUniqueAndIncreasingBeforeAnyStartUp() {
        IdGenerator.setXidGenerator(null);
        long first = IdGenerator.nextId();
        // 5000 is more than the 4096 sequence values of one millisecond, so the batch must stay
        // increasing across a sequence wrap.
        long[] ids = IdGenerator.nextId(5000);
        assertThat(ids).hasSize(5000);
        assertIncreasing(first, ids);
        assertThat(IdGenerator.getNamespace()).isNull();
        long a = IDGenerate.nextId();
        assertIncreasing(a, IDGenerate.nextId(3000));
    }

    @Test
    void workerIdsSitInTheirBits() {
        long before = System.currentTimeMillis();
        long[] ids = new SnowflakeIdWorker(7, 19).nextId(5000); // more than one 12-bit sequence
        long after = System.currentTimeMillis();
        assertIncreasing(0, ids);
        for (long id : ids) {
            assertThat((id >> 12) & 31).isEqualTo(7);
            assertThat((id >> 17) & 31).isEqualTo(19);
            // Shifting out the low 22 bits leaves the milliseconds since EPOCH; adding EPOCH back
            // must land between the clock readings taken around the batch.
            assertThat((id >> 22) + EPOCH).isBetween(before, after);
        }
        long id = new Snowflake(5, 1000).nextId(); // 10-bit worker id; the datacenter id takes no bits
        assertThat((id >> 12) & 1023).isEqualTo(1000);
        assertThat((id >> 22) + EPOCH).isBetween(before, System.currentTimeMillis());
        assertThat((new Snowflake(0, 1023).nextId() >> 12) & 1023).isEqualTo(1023);
    }

    @Test
    void idsOutOfRangeAreRejected() {
        // Both SnowflakeIdWorker fields accept 0-31 and Snowflake's worker id accepts 0-1023; one
        // past either end fails.
        Runnable[] bad = {() -> new SnowflakeIdWorker(32, 0), () -> new SnowflakeIdWorker(-1, 0),
                () -> new SnowflakeIdWorker(0, 32), () -> new SnowflakeIdWorker(0, -1),
                () -> new Snowflake(0, 1024), () -> new Snowflake(0, -1)};
        for (Runnable r : bad) {
            assertThatThrownBy(r::run).isInstanceOf(IllegalArgumentException.class);
        }
    }

    @Test
    void aSetXidGeneratorAnswers() {
        IdGenerator.setXidGenerator(new CoopXidGenerator() {
            public long nextId() { return 42L; }
            public long[] nextIds(int n) { return new long[]{n, n}; }
            public String getNamespace() { return "ns"; }
        });
        assertThat(IdGenerator.nextId()).isEqualTo(42L);
        assertThat(IdGenerator.nextId(3)).containsExactly(3L, 3L);
        assertThat(IdGenerator.getNamespace()).isEqualTo("ns");
        // After clearing, IdGenerator answers from its own generator again, whose time-based ids
        // are far larger than 42.
        IdGenerator.setXidGenerator(null);
        assertThat(IdGenerator.nextId()).isGreaterThan(42L);
        assertThat(IdGenerator.getNamespace()).isNull();
    }
}
