/*
 * With phoenix enabled and coop.appid=5, the phoenix service hands out worker id 2000, beyond the
 * 1023 that a 10-bit field holds. The test expects a DingTalk alarm with that title, and ids whose
 * datacenter bits 17-21 read 5, the appid that the coop strategy uses.
 */
package com.calnelor.coop.common.snowflake;

import static org.assertj.core.api.Assertions.assertThat;

import com.calnelor.coop.common.CommonMsokenService;
import com.calnelor.coop.common.StandInContext;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

import stubs.services.StandInServer;

/**
 * Phoenix answers a workerId above 1023: an alarm, then the coop strategy.
 */
@TestPropertySource(properties = {"coop.phoenixIdGenerator.enabled=true", "coop.appid=5"})
class IdGeneratorPhoenixFallbackTest extends StandInContext {

    @BeforeAll
    static void nextPhoenixWorkerIdIs2000() {
        StandInServer.start();
        // Resetting the shared server state and the static token cache makes start-up log in and
        // ask phoenix from scratch.
        StandInServer.state().reset();
        CommonMsokenService.deleteCacheToken();
        StandInServer.state().setNextPhoenixWorkerId(2000);
    }

    @Test
    @SuppressWarnings("unchecked")
    void alarmsAndFallsBackToTheCoopStrategy() {
        assertThat(StandInServer.state().dingtalkMessages()).anySatisfy(message ->
                assertThat(((Map<String, Object>) message.get("markdown")).get("title")).isEqualTo("phoenix 获取到非法workerId"));
        assertThat((IdGenerator.nextId() >> 17) & 31).isEqualTo(5);
    }
}
