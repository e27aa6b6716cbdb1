package com.calnelor.coop.mix.utils;

import static org.assertj.core.api.Assertions.assertThat;

import com.calnelor.ant.coop.feign.domain.MixCanaryHolder;
import com.calnelor.ant.coop.security.user.domain.UserAuthInfoHolder;
import com.calnelor.coop.mix.MixStandInContext;
import com.calnelor.coop.mix.common.enums.CoopClientTypeEnum;
import com.calnelor.coop.mix.config.MixCanaryConfig;
import com.calnelor.coop.mix.service.CommonMixService;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

import stubs.services.StandInServer;

class CanaryRoutingTest extends MixStandInContext {

    @BeforeAll
    static void tenant880IsInTheCanarySet() {
        StandInServer.start();
        StandInServer.state().addCanaryTenant("880");
    }

    @Test
    void theRuleCenterDecidesForTheCurrentUsersTenant() {
        // No current user is set, so the coop branch runs.
        assertThat(MixCanaryUtils.execute(() -> "coop", () -> "mix")).isEqualTo("coop");

        CanaryUtils.setCurrentUser(7L, "user", 990L);
        assertThat(MixCanaryUtils.execute(() -> "coop", () -> "mix")).isEqualTo("coop");
        assertThat(MixCanaryHolder.get()).isNull();

        CanaryUtils.setCurrentUser(7L, "user", 880L);
        AtomicReference<String> ran = new AtomicReference<>();
        MixCanaryUtils.execute(() -> ran.set("coop"), () -> ran.set("mix"));
        assertThat(ran.get()).isEqualTo("mix");
        assertThat(MixCanaryHolder.get().getTenantId()).isEqualTo("880");
        // The mix branch's map is returned as is. The coop branch would supply a JSON string to be
        // read as a Map, as the last top-level test shows.
        assertThat(MixCanaryUtils.<Map, String, Map>execute(() -> "{}", () -> Collections.singletonMap("a", 1), Map.class))
                .containsEntry("a", 1);
    }

    @Test
    void setCurrentUserIfNotExistsKeepsAContextOfTheSameTenant() {
        // Tenant 0 sets no user at all.
        MixCanaryUtils.setCurrentUserIfNotExists(1L, "first", 0L);
        assertThat(UserAuthInfoHolder.get()).isNull();

        MixCanaryUtils.setCurrentUserIfNotExists(1L, "first", 880L);
        assertThat(MixCanaryHolder.get().getTenantId()).isEqualTo("880");
        // A second call for the same tenant keeps the first user. The call for tenant 990 replaces
        // the user and clears the holder, since 990 is not in the canary set.
        MixCanaryUtils.setCurrentUserIfNotExists(2L, "second", 880L);
        assertThat(UserAuthInfoHolder.get().getUsername()).isEqualTo("first");

        MixCanaryUtils.setCurrentUserIfNotExists(3L, "third", 990L);
        assertThat(UserAuthInfoHolder.get().getUsername()).isEqualTo("third");
        assertThat(MixCanaryHolder.get()).isNull();

        // An id of 0 is replaced by a positive one.
        MixCanaryUtils.setCurrentUser(0L, "", 880L);
        assertThat(UserAuthInfoHolder.get().getId()).isPositive();
        MixCanaryUtils.clearCurrentUser();
        assertThat(UserAuthInfoHolder.get()).isNull();
        assertThat(MixCanaryHolder.get()).isNull();
    }

    @Test
    void canaryUtilsRoutesByTheHolderAndLooksUpTheTenantOnce() {
        assertThat(CanaryUtils.execute(() -> "coop", () -> "mix")).isEqualTo("coop");
        CanaryUtils.setCurrentUser(7L, "user", 880L);
        assertThat(CanaryUtils.getCanaryReuslt()).isTrue();
        assertThat(CanaryUtils.execute(() -> "coop", () -> "mix")).isEqualTo("mix");

        // Clearing only the holder sends CanaryUtils back to coop, and its JSON string is parsed
        // into the requested Map.
        MixCanaryHolder.clearContext();
        assertThat(CanaryUtils.<Map, String, Map>execute(() -> "{\"route\":\"coop\"}", () -> null, Map.class))
                .containsEntry("route", "coop");
    }

    /**
     * The property turns the canary switch on for this nested class only.
     */
    @Nested
    @TestPropertySource(properties = "coop.mix.canary.switch=OPEN")
    class SwitchOpen {

        @Test
        void theMixCallRunsForEveryone() {
            assertThat(((MixCanaryConfig) CommonMixService.getClient(CoopClientTypeEnum.CANARY_CONFIG)).isOpen()).isTrue();
            assertThat(MixCanaryUtils.execute(() -> "coop", () -> "mix")).isEqualTo("mix");

            // With the switch open, the holder takes the tax number even for tenant 990.
            MixCanaryUtils.setMixCanaryConfig("990", "91310000TAX");
            assertThat(MixCanaryHolder.get().getTaxNo()).isEqualTo("91310000TAX");
        }
    }
}
