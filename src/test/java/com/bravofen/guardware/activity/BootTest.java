package com.bravofen.guardware.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bravofen.guardware.AppTest;
import com.bravofen.guardware.config.AppConfig;

import org.junit.Test;

public class BootTest extends AppTest {

    @Test
    public void bootChecksThePhoneAndOpensThePinScreenOfTheSeededDevice() {
        host.launch();
        assertNotNull(host.top(LoginActivity.class));
        assertTrue(host.shows("Enter your PIN"));
        assertTrue(host.find("pv_login").isShown());
        assertEquals("org1", AppConfig.getInstance().getSettings().getString("organizationId"));
    }
}
