package com.calnelor.coop.mix;

import com.calnelor.coop.mix.utils.MixCanaryUtils;

import org.junit.jupiter.api.AfterEach;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import stubs.services.StandInServer;

/**
 * A calling service's context (component scan of com.calnelor.coop, the mix Feign clients) against the stand-ins.
 */
@SpringBootTest(classes = MixStandInContext.CallingService.class)
public abstract class MixStandInContext {

    /**
     * A nested application class, so the tests need no main application class on the classpath.
     */
    @SpringBootApplication(scanBasePackages = "com.calnelor.coop")
    @EnableFeignClients(basePackages = "com.calnelor.coop.mix.client")
    static class CallingService {
    }

    @DynamicPropertySource
    static void standIns(DynamicPropertyRegistry registry) {
        registry.add("stand-in.url", () -> "http://localhost:" + StandInServer.start());
    }

    @AfterEach
    void clearContexts() {
        // The operate test sets a current user through MixCanaryUtils. Clearing it stops that
        // thread state from leaking into the next test on the same thread.
        MixCanaryUtils.clearCurrentUser();
    }
}
