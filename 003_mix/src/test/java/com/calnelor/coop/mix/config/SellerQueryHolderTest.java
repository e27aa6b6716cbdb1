/*
 * Verifies that SellerQueryHolder keeps its tag per thread. A tag put on the test thread is not
 * seen by a new thread, the other thread's put does not overwrite it, and clearContext empties it
 * so that get returns null.
 */
package com.calnelor.coop.mix.config;

import static org.assertj.core.api.Assertions.assertThat;

import com.calnelor.coop.mix.common.enums.SellerQueryTagEnum;

import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SellerQueryHolderTest {

    /**
     * Clearing after each test keeps a tag from staying on a reused test thread.
     */
    @AfterEach
    void clear() {
        SellerQueryHolder.clearContext();
    }

    @Test
    void tagIsHeldPerThread() throws Exception {
        SellerQueryHolder.clearContext();
        assertThat(SellerQueryHolder.available()).isFalse();
        SellerQueryHolder.put(SellerQueryTagEnum.MIX);
        assertThat(SellerQueryHolder.available()).isTrue();
        assertThat(SellerQueryHolder.get()).isEqualTo(SellerQueryTagEnum.MIX);

        CompletableFuture<Boolean> otherSaw = new CompletableFuture<>();
        Thread other = new Thread(() -> {
            // True would mean the other thread saw the MIX tag, either through available() or
            // through get().
            otherSaw.complete(SellerQueryHolder.available() || SellerQueryHolder.get() != null);
            SellerQueryHolder.put(SellerQueryTagEnum.COOP);
        });
        other.start();
        // join makes sure the other thread's put of COOP has happened before the main thread reads
        // its own tag again.
        other.join();
        assertThat(otherSaw.get()).isFalse();
        assertThat(SellerQueryHolder.get()).isEqualTo(SellerQueryTagEnum.MIX);

        SellerQueryHolder.clearContext();
        assertThat(SellerQueryHolder.available()).isFalse();
        // After clearing, get returns null rather than throwing.
        assertThat(SellerQueryHolder.get()).isNull();
    }
}
