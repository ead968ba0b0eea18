/*
 * Checks that a simulated boot records a deviceRestarted document whose deviceId is the seeded
 * serial and leaves LoginActivity on top.
 */
package com.bravofen.guardware.sdk.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.bravofen.guardware.AppTest;
import com.bravofen.guardware.activity.LoginActivity;

import org.junit.Test;

import stubs.Seed;

public class BootReceiverTest extends AppTest {

    @Test
    public void afterBootTheRestartIsRecordedAndTheAppOpensThePinScreen() {
        host.boot();
        assertNotNull(host.top(LoginActivity.class));
        assertEquals(Seed.SERIAL, docs("deviceRestarted").get(0).getData().get("deviceId"));
    }
}
