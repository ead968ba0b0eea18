/*
 * Drives the guard's main screen against seeded data. Each test logs in, acts through the host's
 * taps, keys, locations and pushes, then checks what reached Firestore, the Realtime Database, the
 * views or the outgoing intents. The helpers data and rtdb read stored results back, and text
 * reads a view's label by its id. Tests touch shared static state such as
 * MainActivity.branchCallEmergencies and AppConfig's settings. A Seed.put before login changes
 * what the screen loads, while a Seed.put after login acts as a live change from the back office.
 */
package com.bravofen.guardware.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bravofen.guardware.AppTest;
import com.bravofen.guardware.R;
import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.sdk.adapter.ValueEventAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import stubs.Seed;

/** The guard's home after login (MainActivity with MainFragment) and its tools. */
public class MainScreenTest extends AppTest {
    /**
     * Tests pass these codes in two ways: to host.key together with a hold time in milliseconds,
     * and to dispatchKeyEvent as separate down and up events.
     */
    private static final int PTT_KEY = 131, SOS_KEY = 133; // application/keyCodePtt, keyCodeSos

    /**
     * Collects every document of a collection as a field map, in the order the query returns them.
     * Tests index into that order and rely on it following the order of writes; the logout test
     * reads get(1) because the login's session event is at index 0.
     */
    private static List<Map<String, Object>> data(String collection) {
        List<Map<String, Object>> found = new ArrayList<>();
        // The task's result is read straight away, without waiting on the task.
        for (DocumentSnapshot doc : FirebaseFirestore.getInstance().collection(collection).get().getResult().getDocuments())
            found.add(doc.getData());
        return found;
    }

    /**
     * Reads one Realtime Database value by attaching a listener, letting the host settle so the
     * listener is called, and then detaching it. It returns null when nothing was delivered or the
     * node holds no value.
     */
    private Object rtdb(String path) {
        // The value is held in a one-element array because the anonymous listener can only write
        // into an effectively final local.
        Object[] value = {null};
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(path);
        ValueEventAdapter listener = new ValueEventAdapter() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }
        };
        ref.addValueEventListener(listener);
        host.settle();
        // Removing the listener after settle stops later changes from overwriting the value, and
        // keeps listeners from piling up across calls.
        ref.removeEventListener(listener);
        return value[0];
    }

    private String text(String id) {
        // The cast assumes the id names a TextView. String.valueOf turns a null text into the
        // string "null" instead of throwing.
        return String.valueOf(((TextView) host.find(id)).getText());
    }

    // ---- home, branch, logout ----

    @Test
    public void homeShowsTheEmployeeTheBranchAndTheConnection() {
        MainActivity main = login();
        // The employee card stays hidden until the top-bar title is tapped.
        assertFalse(host.find("tv_employee_name").isShown());
        host.tap("tv_top_bar_title");
        assertEquals("Deniz Yilmaz", text("tv_employee_name"));
        assertEquals("deniz@example.com", text("tv_employee_email_address"));
        assertEquals("+905550000001", text("tv_employee_phone_number"));
        assertEquals("Main Gate", text("tv_branch_name"));
        // The connection icon is checked by the drawable resource it was created from, not by
        // comparing pixels.
        assertEquals(R.drawable.ic_24dp_wireless,
                Shadows.shadowOf(((android.widget.ImageView) main.findViewById(R.id.iv_connection_type)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void changingTheBranchReadsTheOtherBranch() {
        login();
        // Login fills this list for the first branch. Switching to branch2 must both persist the
        // new id and empty the list, so entries from the old branch are not kept.
        assertEquals(1, MainActivity.branchCallEmergencies.size());
        host.tap("iv_top_bar_menu").tap("tv_branch_name").press("Warehouse").press("OK");
        assertEquals("Warehouse", text("tv_branch_name"));
        assertEquals("branch2", AppConfig.getInstance().getSettings().getString("branchId"));
        assertTrue(MainActivity.branchCallEmergencies.isEmpty());
    }

    @Test
    public void logoutWritesTheSessionEventAndOpensThePinScreen() {
        login();
        host.tap("exit_app_tv").press("Yes");
        assertNotNull(host.top(LoginActivity.class));
        assertTrue(host.shows("Enter your PIN"));
        // Index 1 is used because the login wrote the first session event.
        Map<String, Object> logout = data("sessionEvent").get(1);
        assertEquals("LOGOUT", logout.get("sessionEventType"));
        assertEquals("emp1", logout.get("employeeId"));
    }

    // ---- SOS ----

    @Test
    public void sosButtonAsksThenSends() {
        login();
        // The location is set before the tap so that the SOS document carries one.
        host.location(41.0082, 28.9784).tap("movable_view");
        assertTrue(host.shows("Send an SOS alarm?"));
        host.press("Yes");
        assertTrue(host.shows("The SOS alarm was sent."));
        Map<String, Object> sos = data("sos").get(0);
        assertEquals("emp1", sos.get("employeeId"));
        assertEquals("branch1", sos.get("branchId"));
        assertNotNull(sos.get("location"));
    }

    @Test
    public void sosButtonIsHiddenUnlessTheConfigurationShowsIt() {
        Seed.put("organization/org1/branch/branch1/configuration/default", "{\"mainMenuSosEnable\": false}");
        login();
        assertFalse(host.find("movable_view").isShown());
    }

    @Test
    public void holdingTheSosKeySendsAndReleasingEarlierCancels() {
        login();
        // A 1.5 s hold followed by 3 s more of waiting sends nothing, while a 3.5 s hold sends
        // exactly one alarm. The send threshold therefore lies between those two hold times.
        host.key(SOS_KEY, 1500).await(3000);
        assertTrue(data("sos").isEmpty());
        host.key(SOS_KEY, 3500);
        assertEquals(1, data("sos").size());
    }

    // ---- emergency event report, call, SMS ----

    @Test
    public void emergencyEventReportNeedsTheWordThenSendsThePickedEvent() {
        login();
        // The confirmation accepts only the exact word. The text "ok?" is refused and the dialog
        // closes without showing the event list.
        host.tap("lnl_emergency_event_report").type("input", "ok?").tap("button1");
        assertNull(host.dialog());
        host.tap("lnl_emergency_event_report").type("input", "OK").tap("button1");
        assertTrue(host.shows("Medical help"));
        host.press("Fire");
        assertTrue(host.shows("The emergency event was reported."));
        Map<String, Object> report = data("eventEmergencyReport").get(0);
        // Picking Fire stores that event's seeded id, ev1.
        assertEquals("ev1", report.get("eventId"));
        assertEquals("emp1", report.get("employeeId"));
    }

    @Test
    public void emergencyEventReportWithNoEmergencyEventsWarns() {
        // Both seeded events are marked as non-emergency, which leaves the pick list empty.
        Seed.put("organization/org1/event/ev1", "{\"emergency\": false}");
        Seed.put("organization/org1/event/ev2", "{\"emergency\": false}");
        login();
        host.tap("lnl_emergency_event_report").type("input", "OK").tap("button1");
        assertTrue(host.shows("No emergency events are defined."));
    }

    @Test
    public void emergencyCallListsTheOrganisationAndBranchContactsAndCalls() {
        login();
        host.tap("lnl_emergency_call").type("input", "OK").tap("button1");
        assertTrue(host.shows("SELIN ARSLAN"));
        // The contact name keeps the trailing space it is shown with. The one-second wait covers
        // the step between the pick and the call.
        host.press("SECURITY DESK ").await(1000);
        assertEquals(1, data("emergencyCALL").size());
        // The most recent intent the app sent outside must be the phone call.
        Intent call = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+905550000100", call.getDataString());
    }

    @Test
    public void emergencyCallWithNoContactsWarns() {
        // Both sources of contacts are emptied: the second employee is no longer flagged for
        // emergency calls, and the branch's contact list is empty.
        Seed.put("organization/org1/employee/emp2", "{\"emergencyCall\": false}");
        Seed.put("organization/org1/branch/branch1", "{\"emergencyContactList\": []}");
        login();
        host.tap("lnl_emergency_call").type("input", "OK").tap("button1");
        assertTrue(host.shows("No emergency contacts are defined."));
    }

    @Test
    public void emergencySmsAsksThenSends() {
        login();
        host.tap("lnl_emergency_sms").type("input", "OK").tap("button1").press("Yes");
        assertTrue(host.shows("The emergency message was sent."));
        assertEquals("emp1", data("emergencySMS").get(0).get("employeeId"));
    }

    // ---- push-to-talk ----

    @Test
    public void pttKeyRecordsUploadsAndPublishesOnTheChannel() {
        MainActivity main = login();
        // Raw key events go straight to the activity. The 3 s pause makes the recording long
        // enough to be kept; the 1 s hold in a later test is dropped.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, PTT_KEY));
        host.await(3000);
        assertEquals(Boolean.TRUE, rtdb("pttChannel/branch1/recording"));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, PTT_KEY));
        // The upload icon is visible while the upload runs and is gone once the host settles.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_upload_status).getVisibility());
        host.settle();
        assertEquals(View.GONE, main.findViewById(R.id.iv_upload_status).getVisibility());

        // The channel's path is a URI to the uploaded file, and that file must exist.
        String path = String.valueOf(rtdb("pttChannel/branch1/path"));
        assertTrue(new File(android.net.Uri.parse(path).getPath()).isFile());
        assertEquals(Boolean.FALSE, rtdb("pttChannel/branch1/recording"));
        Map<String, Object> records = data("pttPathList").get(0);
        // The record document holds a map of entries; the path of its first entry must equal the
        // channel path.
        assertEquals(path, ((Map<?, ?>) records.values().iterator().next()).get("path"));

        // Picking the speaker from the channel's list replays that same recording.
        host.tap("rl_user_on_channel").press("DENIZ YILMAZ");
        assertTrue(host.plays(path));
    }

    @Test
    public void onScreenButtonRecordsOnThePickedChannel() {
        login();
        host.tap("iv_top_bar_menu").tap("sw_ptt_enable_on_screen");
        host.hold("fab_microphone", 0); // a touch beside the open drawer closes it
        // The on-screen switch is saved in the settings under the key PTT_ON_SCREEN.
        assertTrue(AppConfig.getInstance().getSettings().getBoolean("PTT_ON_SCREEN", false));
        host.tap("rl_channels").press("Night shift");
        assertEquals("Night shift", text("tv_channels"));
        host.hold("fab_microphone", 3000);
        // Once a channel is picked, the recording goes to that channel's node and nothing is
        // written under the branch.
        assertNotNull(rtdb("pttChannel/channel1/path"));
        assertNull(rtdb("pttChannel/branch1"));
    }

    @Test
    public void afterAChannelChangeTheOldChannelIsNoLongerHeard() {
        login();
        host.tap("rl_channels").press("Night shift");
        // A message from another device on the old branch channel is neither played nor shown as
        // the current speaker.
        host.ptt("branch1", "Selin Arslan");
        assertFalse(host.plays(String.valueOf(rtdb("pttChannel/branch1/path"))));
        assertFalse(text("tv_user_on_channel_name").equals("Selin Arslan"));
    }

    @Test
    public void anotherDevicesMessageOnTheChannelIsPlayed() {
        login();
        host.ptt("branch1", "Selin Arslan");
        assertTrue(host.plays(String.valueOf(rtdb("pttChannel/branch1/path"))));
        assertEquals("Selin Arslan", text("tv_user_on_channel_name"));
    }

    @Test
    public void pttDropsShortRecordingsAndHasNoRecordsToList() {
        login();
        // A 1 s hold is below the minimum length, so only a toast appears and no record is
        // written.
        host.key(PTT_KEY, 1000);
        assertEquals("The recording is too short.", ShadowToast.getTextOfLatestToast());
        assertTrue(data("pttPathList").isEmpty());
        host.tap("rl_user_on_channel");
        assertTrue(host.shows("No recordings"));
    }

    @Test
    public void pttWarnsWhenTheConfigurationDisablesIt() {
        Seed.put("organization/org1/branch/branch1/configuration/default", "{\"pttEnable\": false}");
        login();
        host.key(PTT_KEY, 3000);
        assertTrue(host.shows("Push-to-talk is not enabled."));
        // With push-to-talk disabled, nothing is written to the branch's channel.
        assertNull(rtdb("pttChannel/branch1"));
    }

    // ---- drawer tools ----

    @Test
    public void drawerToolsLightTheTorchSoundTheAlarmAndTime() {
        MainActivity main = login();
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // The volume starts at 1 so that the alarm raising it to the maximum can be seen.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        host.tap("iv_top_bar_menu").tap("btn_flashlight");
        // The torch state is read on camera id "0"; the second tap turns it off again.
        assertTrue(Shadows.shadowOf((CameraManager) main.getSystemService(Context.CAMERA_SERVICE)).getTorchMode("0"));
        host.tap("btn_flashlight");
        assertFalse(Shadows.shadowOf((CameraManager) main.getSystemService(Context.CAMERA_SERVICE)).getTorchMode("0"));
        host.tap("btn_alarm");
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        host.tap("btn_stopwatch").await(3000).tap("btn_stopwatch").await(5000).tap("btn_stopwatch"); // start, stop, go on
        assertEquals("00:04", text("left_menu_chronometer")); // 3 s and the 1 s before the stop
        // A long click resets the stopwatch, and its label returns to the plain name.
        host.find("btn_stopwatch").performLongClick();
        assertEquals("Stopwatch", text("btn_stopwatch"));
    }

    // ---- leaving the branch area ----

    @Test
    public void leavingEveryBranchAreaIsReportedAndSoIsTheReturn() {
        login();
        host.location(41.1, 29.2);
        // Far from every branch, the test waits for exactly one outside report.
        host.until(() -> data("deviceOutsideLocation").size() == 1);
        assertEquals(Boolean.TRUE, data("deviceOutsideLocation").get(0).get("outsideLocation"));
        // After 6 s, moving back to the branch produces a second report, with outsideLocation
        // false.
        host.await(6000).location(41.0082, 28.9784);
        host.until(() -> data("deviceOutsideLocation").size() == 2);
        assertEquals(Boolean.FALSE, data("deviceOutsideLocation").get(1).get("outsideLocation"));
    }

    @Test
    public void leavingIsNotReportedWithoutLocationControlOrNearAnyBranch() {
        login();
        host.location(41.015, 28.99).await(6000); // at the Warehouse, far from the Main Gate
        // Location control is switched off on the device document before the move away, so the far
        // fix is not reported either.
        Seed.put("device/" + Seed.SERIAL, "{\"locationControl\": false}");
        host.location(41.1, 29.2).await(1000);
        assertTrue(data("deviceOutsideLocation").isEmpty());
    }

    // ---- broadcasts from the services ----

    @Test
    public void shiftAlarmFromTaskServiceShowsTheAlarm() {
        login();
        Calendar now = Calendar.getInstance();
        // Plans are seeded for the current minute and the next one, so the alarm still falls
        // within the test if the minute changes while it runs.
        for (int i = 0; i < 2; i++, now.add(Calendar.MINUTE, 1)) { // this minute and the next
            // This maps Calendar days (Sunday 1 to Saturday 7) to an index starting at Monday.
            // Monday gives 2+5=7, so 0; Sunday gives 1+5=6.
            int day = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            // The start is in seconds since midnight: 14:05 gives 14*3600+5*60=50700. The plan
            // ends an hour later.
            long start = now.get(Calendar.HOUR_OF_DAY) * 3600L + now.get(Calendar.MINUTE) * 60L;
            Seed.put("organization/org1/employeeTaskPlan/alarm" + i, "{\"taskId\": \"task1\", \"branchId\": \"branch1\", \"dayIndex\": "
                    + day + ", \"startDate\": " + start + ", \"endDate\": " + (start + 3600) + ", \"tolerance\": 600, \"alarmEnable\": true, \"employees\": [\"emp1\"]}");
        }
        host.until(() -> host.shows("It is time for the patrol: Night round"));
        assertTrue(host.shows("Patrol time"));
    }

    @Test
    public void expiryFromDeviceStatusServiceGoesBackToTheLoginScreens() {
        login();
        // A small expireDate written while the guard is logged in sends the device back to the
        // login screens.
        Seed.put("device/" + Seed.SERIAL, "{\"expireDate\": 1000}");
        host.until(() -> host.top(LoginActivity.class) != null);
        assertTrue(host.shows("The licence of this device has expired."));
    }
}
