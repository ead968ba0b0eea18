/*
 * Checks the low-battery alarm document written for the device: one report when the level drops
 * below the alarm level, no repeat until the level has recovered past a tolerance, and, before a
 * branch is chosen, a report addressed to one of the device's branches.
 */
package com.bravofen.guardware.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravofen.guardware.AppTest;
import com.bravofen.guardware.activity.MainActivity;
import com.bravofen.guardware.config.Constants;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

import stubs.Seed;

public class BatteryAlarmTest extends AppTest {

    /**
     * Reads the alarm document stored under the device serial through DeviceStatusTest's helper;
     * null means no alarm has been written.
     */
    private static Map<String, Object> alarm() {
        return DeviceStatusTest.doc(Constants.FIREBASE.URL.DEVICE_BATTERY_ALARM_LEVEL, Seed.SERIAL);
    }

    @Test
    public void aLowBatteryIsReportedOnceUntilItRecoversAboveTheBranchAlarmLevel() {
        host.launch().type("pv_login", "1234").tap("btn_login");
        host.until(() -> host.dialog() != null);
        host.press("Main Gate").press("OK");
        assertEquals(MainActivity.class, host.top().getClass());
        assertEquals(15, Constants.APP.BATTERY_ALARM_LEVEL);
        // Logging in at the seeded 80 percent writes no alarm.
        assertNull(alarm());

        host.battery(14);
        assertEquals(14L, alarm().get("batteryLevel"));
        assertEquals("branch1", alarm().get("branchId"));
        // Within the tolerance of two points the alarm is not raised again.
        host.battery(17).battery(12);
        assertEquals(14L, alarm().get("batteryLevel"));
        host.battery(18).battery(12);
        // With level 15 and a tolerance of two, 17 is not a recovery, so the drop to 12 after it
        // leaves the stored 14; 18 is a recovery, so the next drop to 12 is written.
        assertEquals(12L, alarm().get("batteryLevel"));
    }

    @Test
    public void beforeABranchIsChosenTheAlarmGoesToTheDevicesBranches() {
        host.launch().battery(5);
        assertEquals(5L, alarm().get("batteryLevel"));
        // Before a branch is chosen, either of the device's two branches is accepted as the
        // alarm's branchId.
        assertTrue(Arrays.asList("branch1", "branch2").contains(alarm().get("branchId")));
    }
}
