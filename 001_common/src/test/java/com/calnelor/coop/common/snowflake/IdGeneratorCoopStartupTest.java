/*
 * Starts a context with coop.appid=7 after another ip holds every 5-bit worker id of datacenter 7
 * except 9. It then checks that the generator claimed pair 7-9 under this host's address, that its
 * ids carry 9 and 7 in their worker and datacenter bits, and that heartbeat reports the pair.
 */
package com.calnelor.coop.common.snowflake;

import static org.assertj.core.api.Assertions.assertThat;

import com.calnelor.coop.common.StandInContext;

import java.net.InetAddress;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.TestPropertySource;

import stubs.services.StandInServer;

/**
 * Coop strategy at start-up: every workerId of datacenter 7 but 9 is held by another ip.
 */
@TestPropertySource(properties = "coop.appid=7")
class IdGeneratorCoopStartupTest extends StandInContext {

    @Autowired
    SnowflakeldCheckService checkService;

    @BeforeAll
    static void otherIpHoldsAllButWorkerNine() {
        StandInServer.start();
        // The 32 ids from 0 to 31 are all that a 5-bit worker field holds, so 9 is the only free
        // one.
        for (long workerId = 0; workerId < 32; workerId++) {
            if (workerId != 9) {
                StandInServer.state().holdWorkerPair(7, workerId, "10.9.9.9");
            }
        }
    }

    @Test
    void takesTheFreePairAndItsIdsCarryIt() throws Exception {
        assertThat(StandInServer.state().workerPairs().get("7-9")).isEqualTo(InetAddress.getLocalHost().getHostAddress());

        long first = IdGenerator.nextId();
        long[] more = IdGenerator.nextId(3);
        assertThat(more).isSorted().doesNotContain(first);
        assertThat(more[0]).isGreaterThan(first);
        for (long id : new long[] {first, more[2]}) {
            // Bits 12-16 hold the worker id and bits 17-21 the datacenter id, as SnowflakeIdWorker
            // packs them.
            assertThat((id >> 12) & 31).isEqualTo(9);
            assertThat((id >> 17) & 31).isEqualTo(7);
        }

        checkService.heartbeat();
        assertThat(StandInServer.state().coopHeartbeats()).contains("7-9");
    }
}
