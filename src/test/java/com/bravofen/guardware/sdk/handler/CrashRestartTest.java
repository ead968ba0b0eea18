/*
 * Checks that an uncaught exception on another thread makes the crash handler schedule an alarm
 * that reopens BootActivity with a crash flag. Firing that alarm must show the crash toast and end
 * on LoginActivity. The shadow below stands in for the process exit, so the test JVM survives the
 * handler.
 */
package com.bravofen.guardware.sdk.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.bravofen.guardware.AppTest;
import com.bravofen.guardware.activity.BootActivity;
import com.bravofen.guardware.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = CrashRestartTest.ExitNotReached.class)
public class CrashRestartTest extends AppTest {

    /**
     * The restart sets its alarm and then ends the process (System.exit). Here the alarm is kept
     * and the exit is not reached: setting the alarm ends the handler's thread instead.
     */
    @Implements(AlarmManager.class)
    public static class ExitNotReached extends ShadowAlarmManager {
        @Implementation
        @Override
        protected void set(int type, long triggerAtTime, PendingIntent operation) {
            // The alarm is recorded before the throw, so peekNextScheduledAlarm still finds it
            // after the handler's thread has ended.
            super.set(type, triggerAtTime, operation);
            throw new Error("exit not reached");
        }
    }

    @Test
    public void anUncaughtExceptionRestartsTheAppAtBootWhichTellsOfTheCrash() throws InterruptedException {
        host.launch();
        // The toast is checked as absent after a plain launch, so the later check proves that the
        // crash restart showed it.
        assertFalse(ShadowToast.showedToast("App Restart after crash"));
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("broken");
        });
        worker.start();
        // join returns only after the worker's exception has gone through the handler, so the
        // alarm is already set when it is read.
        worker.join();

        ShadowAlarmManager alarms = Shadows.shadowOf(host.app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm restart = alarms.peekNextScheduledAlarm();
        assertNotNull(restart);
        Intent intent = Shadows.shadowOf(restart.operation).getSavedIntent();
        assertEquals(BootActivity.class.getName(), intent.getComponent().getClassName());
        // The crash extra is what tells BootActivity that this start follows a crash.
        assertTrue(intent.getBooleanExtra("crash", false));

        // Firing the alarm delivers the saved intent; settling then lets BootActivity run on to
        // the login screen.
        alarms.fireAlarm(restart);
        host.settle();
        assertTrue(ShadowToast.showedToast("App Restart after crash"));
        assertNotNull(host.top(LoginActivity.class));
    }
}
