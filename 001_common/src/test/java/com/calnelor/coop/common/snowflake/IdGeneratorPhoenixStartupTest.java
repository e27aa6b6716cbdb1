/*
 * With phoenix enabled, start-up asks the phoenix service for a worker id, registered under COOP:
 * plus this node's MAC, and the generator uses it as its 10-bit worker id. The test then drives
 * the service's non-public heartbeat by reflection and checks what phoenix received.
 */
package com.calnelor.coop.common.snowflake;

import static org.assertj.core.api.Assertions.assertThat;

import com.calnelor.coop.common.CommonMsokenService;
import com.calnelor.coop.common.StandInContext;
import com.calnelor.coop.common.snowflake.ext.NodeUtil;
import com.calnelor.coop.common.snowflake.ext.PhoenixIDGeneratorService;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.util.ReflectionTestUtils;

import stubs.services.StandInServer;

/**
 * Phoenix strategy at start-up: the workerId comes from the phoenix id service, asked with a gateway token.
 */
@TestPropertySource(properties = "coop.phoenixIdGenerator.enabled=true")
class IdGeneratorPhoenixStartupTest extends StandInContext {

    @Autowired
    PhoenixIDGeneratorService phoenixService;

    @BeforeAll
    static void nextPhoenixWorkerIdIs600() {
        StandInServer.start();
        StandInServer.state().reset();
        CommonMsokenService.deleteCacheToken();
        StandInServer.state().setNextPhoenixWorkerId(600);
    }

    @Test
    void idsCarryThePhoenixWorkerIdAndTheHeartbeatReachesPhoenix() throws Exception {
        String mac = "COOP:" + NodeUtil.getMac();
        assertThat(StandInServer.state().phoenixWorkerIds()).containsEntry(mac, 600L);
        long id = IdGenerator.nextId();
        // 600 splits into 600 & 31 = 24 in bits 12-16 and 600 >> 5 = 18 in bits 17-21, which read
        // together give 600.
        assertThat((id >> 12) & 1023).isEqualTo(600);
        assertThat(IdGenerator.nextId()).isGreaterThan(id);

        ReflectionTestUtils.invokeMethod(phoenixService, "heartbeat");
        // reset() in the setup cleared earlier heartbeats, so the first recorded one is expected
        // to carry this node's worker id, MAC key and IP.
        Map<String, Object> heartbeat = StandInServer.state().phoenixHeartbeats().get(0);
        assertThat(heartbeat).containsEntry("workId", 600).containsEntry("mac_address", mac)
                .containsEntry("ip", NodeUtil.getNodeIp());
    }
}
