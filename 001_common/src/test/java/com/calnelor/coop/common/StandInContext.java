package com.calnelor.coop.common;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import stubs.services.StandInServer;

/**
 * A calling service's context (component scan of com.calnelor.coop) against the stand-ins.
 */
@SpringBootTest(classes = StandInContext.CallingService.class)
public abstract class StandInContext {

    /**
     * Subclasses that add no properties of their own share one cached context built from this
     * configuration.
     */
    @SpringBootApplication(scanBasePackages = "com.calnelor.coop")
    static class CallingService {
    }

    @DynamicPropertySource
    static void standIns(DynamicPropertyRegistry registry) {
        registry.add("stand-in.url", () -> "http://localhost:" + StandInServer.start());
    }
}
