/*
 * Checks CommonMsokenService's token cache against the StandInServer gateway: a first call logs
 * in, later calls reuse the cached token, and the static deleteCacheToken forces a new login. Each
 * test reads the gateway's login count first, because that count keeps growing across all test
 * classes that use the same server.
 */
package com.calnelor.coop.common;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.test.util.ReflectionTestUtils;

import stubs.services.StandInServer;
import stubs.services.StandInState;

class CommonMsokenServiceTest extends StandInContext {

    @Autowired
    CommonMsokenService tokenService;

    StandInState gateway = StandInServer.state();

    /**
     * deleteCacheToken is static, so the cache it clears is not tied to one context; clearing it
     * here lets every test start with no token.
     */
    @BeforeEach
    void noCachedToken() {
        CommonMsokenService.deleteCacheToken();
    }

    @Test
    @ExtendWith(OutputCaptureExtension.class)
    void logsInOnceThenServesTheCachedTokenUntilDeleted(CapturedOutput output) {
        int logins = gateway.loginCount();
        String token = tokenService.getMsAuthToken();

        assertThat(gateway.isIssuedToken(token)).isTrue();
        assertThat(tokenService.getMsAuthToken()).isEqualTo(token);
        assertThat(gateway.loginCount()).isEqualTo(logins + 1);
        // The log must mention the token step without printing the token value itself.
        assertThat(output.getAll()).contains("TOKEN").doesNotContain(token);

        CommonMsokenService.deleteCacheToken();
        assertThat(tokenService.getMsAuthToken()).isNotEqualTo(token);
        assertThat(gateway.loginCount()).isEqualTo(logins + 2);
    }

    @Test
    void cachesForTokenCacheTimeHoursAndThrowsOnARefusedLogin() {
        int logins = gateway.loginCount();
        // With a cache time of 0, each call logs in again, so two calls give two logins.
        ReflectionTestUtils.setField(tokenService, "tokenCacheTime", 0);
        try {
            tokenService.getMsAuthToken();
            tokenService.getMsAuthToken();
            assertThat(gateway.loginCount()).isEqualTo(logins + 2);
        } finally {
            // This is restored in a finally block because the service bean lives in a cached
            // context that other test classes reuse.
            ReflectionTestUtils.setField(tokenService, "tokenCacheTime", 2);
        }

        CommonMsokenService.deleteCacheToken();
        // A wrong secret makes the gateway refuse the login, and the service must then throw
        // instead of returning a token.
        ReflectionTestUtils.setField(tokenService, "clientSecret", "wrong-secret");
        try {
            assertThatThrownBy(tokenService::getMsAuthToken).hasMessageContaining("TOKEN 失败");
        } finally {
            ReflectionTestUtils.setField(tokenService, "clientSecret", gateway.gatewayClientSecret());
        }
    }
}
