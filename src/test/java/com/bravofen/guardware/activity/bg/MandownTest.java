/*
 * Checks fall detection. A burst of accelerometer readings opens MandownActivity, which counts
 * down and then writes a mandownMessage unless the guard cancels. Setting the branch's
 * mandownPrecisionCount to 0 turns detection off. The last test reads the service's looper thread
 * by reflection to check that a stopped service leaves no sensor listener and no running thread.
 */
package com.bravofen.guardware.activity.bg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Looper;

import com.bravofen.guardware.AppTest;
import com.bravofen.guardware.activity.MainActivity;
import com.bravofen.guardware.sdk.service.MandownService;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import stubs.Seed;

public class MandownTest extends AppTest {

    /** The guard falls: nine readings at rest, then a hard impact (about 6 g). */
    private void fall() {
        for (int i = 0; i < 9; i++) host.accelerometer(0, 0, 9.81f);
        host.accelerometer(0, 0, 60);
    }

    @Test
    public void aFallCountsDownThenSendsTheManDownMessage() {
        login();
        fall();
        assertNotNull(host.top(MandownActivity.class));
        assertTrue(host.shows("A fall was detected."));
        // Nothing is sent 28 s into the countdown, and the message exists 2 s later, so the send
        // happens between 28 and 30 s after the fall.
        host.await(28_000);
        assertTrue(docs("mandownMessage").isEmpty());
        host.await(2_000);
        Map<String, Object> message = docs("mandownMessage").get(0).getData();
        assertEquals("emp1", message.get("employeeId"));
        assertEquals("branch1", message.get("branchId"));
        assertEquals(Seed.SERIAL, message.get("deviceId"));
        assertTrue(host.shows("The emergency message was sent."));
        host.press("Cancel");
        assertNotNull(host.top(MainActivity.class));
    }

    @Test
    public void cancellingSendsNothingAndAPrecisionBelowOneDetectsNoFall() {
        login();
        fall();
        // Waiting 31 s after cancelling runs past the whole countdown, which shows the message was
        // not just delayed.
        host.press("Cancel").await(31_000);
        assertNotNull(host.top(MainActivity.class));
        assertTrue(docs("mandownMessage").isEmpty());
        // With a precision count of 0, the same fall no longer opens the alarm screen.
        Seed.put("organization/org1/branch/branch1/configuration/default", "{\"mandownPrecisionCount\": 0}");
        host.settle();
        fall();
        assertNotNull(host.top(MainActivity.class));
    }

    @Test
    public void theServiceStoppedWithDetectionOffLeavesNoSensorListenerAndNoWorkerThread() throws InterruptedException {
        login();
        Seed.put("organization/org1/branch/branch1/configuration/default", "{\"mandownPrecisionCount\": 0}");
        host.settle();
        MandownService service = (MandownService) host.services.get(MandownService.class.getName()).get();
        // The worker thread is read from the private mServiceLooper field before the service is
        // destroyed, so it can still be joined afterwards.
        Thread worker = ((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).getThread();
        host.services.remove(MandownService.class.getName()).destroy();
        SensorManager sensors = (SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE);
        assertFalse(Shadows.shadowOf(sensors).hasListener(service));
        // join waits up to 2 s for the thread to end before its state is checked.
        worker.join(2_000);
        assertFalse(worker.isAlive());
    }
}
