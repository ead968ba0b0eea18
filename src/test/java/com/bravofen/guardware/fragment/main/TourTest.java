/*
 * Runs patrol tours against seeded plans with a clock the tests set. Each test logs in at a chosen
 * time, opens the task list and starts a tour. It reads checkpoints through the host's NFC, QR,
 * location, Wi-Fi and beacon inputs, then checks the taskResult records and the ongoingTask
 * document. Plan times are seconds since midnight and day indexes count from Monday; day and plan
 * use this to pick the seeded plan for a day relative to today. records, field and ongoing turn
 * Firestore state into short lists that can be compared, and a Seed.put during a test acts as a
 * live back-office change.
 */
package com.bravofen.guardware.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.bravofen.guardware.AppTest;
import com.bravofen.guardware.R;
import com.bravofen.guardware.activity.MainActivity;
import com.bravofen.guardware.service.TaskService;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import stubs.Seed;

/** Patrol tours from the app's start with the seed data (task1: NFC, QR, GPS, Wi-Fi, beacon). */
public class TourTest extends AppTest {
    /**
     * TASK is the seeded patrol. JOBS is the prefix of its checkpoint documents, tj1 to tj5.
     */
    private static final String TASK = "organization/org1/employeeTask/task1";
    private static final String JOBS = TASK + "/employeeTaskJob/";
    /**
     * The tag code of the first checkpoint, tj1, in lowercase hex.
     */
    private static final String GATE_TAG = "04a1b2c3d4e5f6";

    /** The phone shows 12:01 (past the 12:00 shift alarm); the user logs in with PIN 1234 at the Main Gate. */
    @Override
    protected MainActivity login() {
        return login(12, 1);
    }

    private MainActivity login(int hour, int minute) {
        // The clock is set before super.login, so the login and the services it starts see that
        // time.
        host.clock(hour, minute);
        return super.login();
    }

    private static int day(int shift) {
        // floorMod keeps the result in 0..6 even if the sum were negative. For example, a Monday
        // (2) with shift -1 gives 2+5-1=6, which is Sunday.
        return Math.floorMod(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5 + shift, 7);
    }

    /** The seed's plan of today (shift 0), yesterday (-1) or tomorrow (1). */
    private static String plan(int shift) {
        // The seed names each day's plan by its day index, so today's plan on a Wednesday is plan2
        // (4+5=9, and 9 mod 7 is 2).
        return "organization/org1/employeeTaskPlan/plan" + day(shift);
    }

    private void startTour() {
        login();
        host.tap("lnl_tasks");
        // Both the plan list and the tour screen appear asynchronously, so the test waits for each
        // before going on.
        host.until(() -> host.shows("Night round"));
        host.press("Night round").press("Yes");
        host.until(() -> host.find("tv_task_detail") != null);
    }

    /** The records of this type in taskResult, oldest first. */
    private static List<Map<String, Object>> records(String type) {
        List<Map<String, Object>> found = new ArrayList<>();
        // Only records of the requested recordType are read from taskResult.
        for (DocumentSnapshot doc : FirebaseFirestore.getInstance().collection("taskResult").whereEqualTo("recordType", type).get().getResult().getDocuments())
            found.add(doc.getData());
        // Sorting by deviceDate makes comparisons follow the order of events. Every record must
        // carry a deviceDate, because unboxing a null Long throws.
        found.sort((a, b) -> Long.compare((Long) a.get("deviceDate"), (Long) b.get("deviceDate")));
        return found;
    }

    private static List<String> field(List<Map<String, Object>> records, String name) {
        List<String> values = new ArrayList<>();
        // String.valueOf turns a missing field into "null", so absent values still compare as
        // text.
        for (Map<String, Object> record : records) values.add(String.valueOf(record.get(name)));
        return values;
    }

    /** The ongoing tours: each as "recordId: jobId=TYPE ...". */
    private static List<String> ongoing() {
        List<String> tours = new ArrayList<>();
        for (DocumentSnapshot doc : FirebaseFirestore.getInstance().collection("ongoingTask").get().getResult().getDocuments()) {
            // The document id is the tour's recordId, which the tests compare with the recordId of
            // TASK_START.
            StringBuilder tour = new StringBuilder(doc.getId() + ":");
            for (Object job : (List<?>) doc.getData().get("ongoingTaskJobs"))
                tour.append(' ').append(((Map<?, ?>) job).get("jobId")).append('=').append(((Map<?, ?>) job).get("jobType"));
            tours.add(tour.toString());
        }
        return tours;
    }

    /** Two photos for the open reminder; the first is deleted and a third one takes its free slot. */
    private void twoPhotosAfterADeletedOne() {
        for (int i = 0; i < 3; i++) {
            host.tap("iv_add_photo").tap("iv_capture");
            host.until(() -> host.find("btn_yes") != null);
            // The deletion comes right after the second capture (i == 1), and the third capture
            // fills the slot it frees.
            if (i == 1) {
                host.find("iw_preview_media").performLongClick();
                host.press("Yes");
            }
        }
    }

    /** Opens the tour's speed dial and picks this item. */
    private void menu(String item) {
        // The speed-dial button is tapped first so that its items are on screen.
        host.tap("fab").press(item);
    }

    @Test
    public void logoutIsRefusedDuringATour() {
        startTour();
        host.tap("exit_app_tv");
        assertTrue(host.shows("Finish the patrol before logging out."));
        // OK only closes the warning; the main activity and the tour screen both remain.
        host.press("OK");
        assertNotNull(host.top(MainActivity.class));
        assertNotNull(host.find("tv_task_detail"));
    }

    @Test
    public void plannedToursListThePlansWhoseWindowIsOpenAndTheAlarmRingsAtTheStart() {
        // Logging in at 11:58 puts the login before the 12:00 start, so the alarm rings when the
        // clock is moved forward.
        login(11, 58);
        // Today's plan starts at 12:00 and asks for the shift alarm.
        host.clock(12, 0).until(() -> host.shows("Patrol time"));
        host.press("OK").tap("lnl_tasks");
        // The text is matched only up to "11:5", so the seconds can keep ticking while the test
        // waits.
        host.until(() -> host.shows("Tolerance time left: 11:5"));

        // Moving today's start to 46800 s (13:00) with 30 minutes' tolerance leaves no plan due at
        // 12:00.
        Seed.put(plan(0), "{\"startDate\": 46800, \"tolerance\": 30}");
        host.until(() -> host.shows("No patrol is due now."));
        // A flexible plan whose window closed at 11:55 stays while a late finish is allowed.
        Seed.put(plan(0), "{\"flexibleTolerance\": true, \"startDate\": 41400, \"tolerancePrevious\": 10, \"toleranceNext\": 15, \"toleranceAdditional\": 10}");
        // 41400 s is 11:30. Adding toleranceNext 15 and toleranceAdditional 10 gives the 11:55
        // close, so at 12:00 the plan is listed again.
        host.until(() -> host.shows("Night round"));
        // A holiday dated now hides the plan, until the plan is marked holidayWorking.
        Seed.put("organization/org1/holiday/today", "{\"date\": " + System.currentTimeMillis() + ", \"customerId\": \"cust1\"}");
        host.until(() -> host.shows("No patrol is due now."));
        Seed.put(plan(0), "{\"holidayWorking\": true}");
        host.until(() -> host.shows("Night round"));

        // Just after midnight, yesterday's 23:50 plan with 30 minutes' tolerance is open 10 more minutes.
        Seed.put("organization/org1/holiday/today", "{\"date\": 0}");
        host.clock(0, 10);
        // 85800 s is 23:50 on yesterday's plan, plan(-1). At 00:10 its 30 minutes of tolerance
        // leave less than ten, so the text is matched only up to "00:0".
        Seed.put(plan(-1), "{\"flexibleTolerance\": false, \"startDate\": 85800, \"tolerance\": 30}");
        host.until(() -> host.shows("Tolerance time left: 00:0"));
        // Its card (after today's 12:00 plan) keeps the normal colour, as a plan without flexible tolerance does.
        View card = ((android.widget.ListView) host.find("lv_tasks")).getChildAt(1);
        assertEquals(host.app.getColor(R.color.row_select_normal), ((GradientDrawable) card.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void theLoadingSpinnerStopsWhenTheNewestPlanIsAnotherGuardsAndAStoppedServiceRingsNoAlarm() {
        login(11, 58);
        host.tap("lnl_tasks");
        host.until(() -> host.shows("Night round"));
        // Today's plan now lists only the other guard.
        Seed.put(plan(0), "{\"employees\": [\"emp2\"]}");
        host.await(1000);
        assertEquals(View.GONE, host.find("pb_waiting_tasks").getVisibility());

        // The system stops the plan service before the 12:00 shift alarm.
        Seed.put(plan(0), "{\"employees\": [\"emp1\"]}");
        host.await(1000);
        // TaskService is stopped before the clock reaches 12:00, and no alarm may be shown
        // afterwards.
        host.app.stopService(new Intent(host.app, TaskService.class));
        host.clock(12, 0).await(2000);
        assertFalse(host.shows("Patrol time"));
    }

    @Test
    public void aPlanErrorAfterItsScreenIsGoneIsShownOnTheNextScreen() {
        // The system closes the main screen while the services run on; then a plan names a missing patrol.
        login().finish();
        host.settle();
        // The first unknown taskId is written while no main screen exists. After the relaunch, a
        // second one is written on tomorrow's plan, and the error text must appear on the new
        // screen.
        Seed.put(plan(0), "{\"taskId\": \"gone\"}");
        host.settle();
        host.launch();
        Seed.put(plan(1), "{\"taskId\": \"gone\"}");
        host.until(() -> host.shows("The patrol could not be loaded: gone"));
    }

    @Test
    public void aSerialTourStartsReadsEveryKindOfCheckpointWithItsRemindersAndFinishes() {
        startTour();
        assertTrue(host.shows("Serial 5 checkpoints"));
        Map<String, Object> start = records("TASK_START").get(0);
        // The plan id is the last segment of today's plan path, for example plan2 on a Wednesday.
        assertEquals(plan(0).substring(plan(0).lastIndexOf('/') + 1), start.get("taskPlanId"));
        assertEquals(false, start.get("tourLate"));
        String record = (String) start.get("recordId");
        // Every checkpoint starts as NOT_DONE in the ongoing tour, whose id is the recordId of the
        // start record.
        assertEquals(List.of(record + ": tj1=NOT_DONE tj2=NOT_DONE tj3=NOT_DONE tj4=NOT_DONE tj5=NOT_DONE"), ongoing());

        // Reading the first tag opens the branch's reminder list.
        host.nfc(GATE_TAG);
        // The branch lists the reminders in one dialog.
        host.press("Is the gate locked?");
        twoPhotosAfterADeletedOne();
        host.press("Yes");
        host.press("Are the lights on?").press("No");
        host.tap("btn_ok");
        host.until(() -> records("JOB_REMINDER").size() == 2);
        // The answers are ordered oldest first: the first reminder was answered Yes and has two
        // photos, and the second was answered No.
        assertEquals(List.of("true", "false"), field(records("JOB_REMINDER"), "controlled"));
        assertEquals(2, ((List<?>) records("JOB_REMINDER").get(0).get("reminderMedias")).size());
        assertEquals(List.of(record + ": tj1=CONTROLLED tj2=NOT_DONE tj3=NOT_DONE tj4=NOT_DONE tj5=NOT_DONE"), ongoing());

        // The remaining four checkpoints are read in order, one scan each; the Wi-Fi scan lists
        // two networks.
        host.tap("lyt_scan_button").qr("CHECKPOINT-QR-2");
        host.tap("lyt_scan_button").location(41.0085, 28.9790);
        host.tap("lyt_scan_button").wifi("02:00:00:00:00:09", "02:00:00:00:00:04");
        host.tap("lyt_scan_button").beacon(1000, 5);

        assertEquals(List.of("tj1", "tj2", "tj3", "tj4", "tj5"), field(records("JOB_READ"), "jobId"));
        // The last read finishes the tour. There is one TASK_FINISH with the same recordId, and
        // the ongoing document is gone.
        assertEquals(List.of(record), field(records("TASK_FINISH"), "recordId"));
        assertEquals(List.of(), ongoing());
        host.press("All checkpoints were checked.");
        host.press("OK");
        host.until(() -> host.shows("No patrol is due now."));
    }

    @Test
    public void anOngoingTourIsResumedWithTheCheckpointsAlreadyControlled() {
        // This seeds an ongoing tour from another employee and device. It started 600,000 ms (10
        // minutes) ago, and its first two checkpoints are already done.
        Seed.put("ongoingTask/rec1", "{\"recordId\": \"rec1\", \"branchId\": \"branch1\", \"deviceId\": \"SN0000TEST02\","
                + " \"employeeId\": \"emp2\", \"employeeFullname\": \"Selin Arslan\", \"taskName\": \"Night round\", \"taskType\": \"SERIAL\","
                + " \"taskPlanId\": \"plan1\", \"startTimeDevice\": " + (System.currentTimeMillis() - 600_000) + ", \"ongoingTaskJobs\": ["
                + "{\"jobId\": \"tj1\", \"jobType\": \"CONTROLLED\"}, {\"jobId\": \"tj2\", \"jobType\": \"CONTROLLED\"}, {\"jobId\": \"tj3\", \"jobType\": \"NOT_DONE\"},"
                + " {\"jobId\": \"tj4\", \"jobType\": \"NOT_DONE\"}, {\"jobId\": \"tj5\", \"jobType\": \"NOT_DONE\"}]}");
        login();
        host.tap("lnl_tasks").press("Ongoing");
        host.until(() -> host.shows("Selin Arslan"));
        host.press("Night round").press("Yes");
        host.until(() -> host.find("tv_task_detail") != null);

        // The third checkpoint is next; the clock runs from the tour's start.
        assertEquals("Location", String.valueOf(((android.widget.TextView) host.find("tv_scan_text")).getText()));
        host.tap("lyt_scan_button").location(41.0085, 28.9790);
        // The tour clock counts from the seeded start, so it shows ten minutes.
        assertTrue(host.shows("00:10:"));
        // The read joins the existing record rec1 rather than starting a new tour.
        assertEquals(List.of("rec1"), field(records("JOB_READ"), "recordId"));
        assertEquals(List.of("rec1: tj1=CONTROLLED tj2=CONTROLLED tj3=CONTROLLED tj4=NOT_DONE tj5=NOT_DONE"), ongoing());
    }

    @Test
    public void aLateFlexibleStartAsksForAnExcuseAndARandomSerialTourKeepsItsFirstCheckpointFirst() {
        // The patrol type is switched to RANDOM_SERIAL before login, so the tour is built in that
        // order mode.
        Seed.put(TASK, "{\"taskType\": \"RANDOM_SERIAL\"}");
        // Started at 11:30 with 15 minutes' tolerance and 60 more: at 12:00 the start is late.
        Seed.put(plan(0), "{\"flexibleTolerance\": true, \"startDate\": 41400, \"tolerancePrevious\": 10, \"toleranceNext\": 15, \"toleranceAdditional\": 60}");
        login();
        host.tap("lnl_tasks");
        host.until(() -> host.shows("Night round"));
        host.press("Night round").press("Yes");
        host.until(() -> host.shows("Reason for the late start"));
        // The OK button stays disabled until an excuse is typed.
        assertFalse(host.find("button1").isEnabled());
        host.type("txt_description", "Stuck at the gate");
        assertTrue(host.find("button1").isEnabled());
        host.press("OK");

        assertTrue(host.shows("Random serial 5 checkpoints"));
        Map<String, Object> start = records("TASK_START").get(0);
        assertEquals(true, start.get("tourLate"));
        assertEquals("Stuck at the gate", start.get("descriptionExcuse"));
        String tour = ongoing().get(0);
        // Only the first checkpoint's place is fixed. The test checks that tj1 directly follows
        // the colon and only that the other checkpoints appear somewhere.
        assertTrue(tour, tour.contains(": tj1=NOT_DONE"));
        for (String job : new String[]{"tj2", "tj3", "tj4", "tj5"}) assertTrue(tour, tour.contains(job + "=NOT_DONE"));
    }

    @Test
    public void noPlanToursComeFirstThenThePlansByStartTime() {
        // 43800 s is 12:10, later than the seed's own plan at 43200 s (12:00). The tolerance of
        // 720 minutes keeps it open at 12:01.
        Seed.put("organization/org1/employeeTaskPlan/later", "{\"taskId\": \"task1\", \"branchId\": \"branch1\", \"dayIndex\": " + day(0)
                + ", \"startDate\": 43800, \"tolerance\": 720, \"employees\": [\"emp1\"]}");
        // A noPlan entry has no start time and must be listed first.
        Seed.put("organization/org1/employeeTaskPlan/open", "{\"taskId\": \"task1\", \"branchId\": \"branch1\", \"dayIndex\": " + day(0)
                + ", \"noPlan\": true, \"employees\": [\"emp1\"]}");
        login();
        host.tap("lnl_tasks");
        android.widget.ListAdapter list = ((android.widget.ListView) host.find("lv_tasks")).getAdapter();
        // The adapter is taken once and polled until all three plans are in it.
        host.until(() -> list.getCount() == 3);
        List<String> order = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            com.bravofen.guardware.model.entity.EmployeeTaskPlan plan = (com.bravofen.guardware.model.entity.EmployeeTaskPlan) list.getItem(i);
            order.add(plan.isNoPlan() ? "no plan" : String.valueOf(plan.getStartDate()));
        }
        // The expected order is the no-plan entry, then 43200 (12:00), then 43800 (12:10).
        assertEquals(List.of("no plan", "43200", "43800"), order);
    }

    @Test
    public void aFlexiblePlanJustAfterMidnightPickedBeforeItStartsIsOnTime() {
        // Tomorrow's plan starts at 300 s, which is 00:05. With tolerancePrevious 15 it can be
        // picked from 23:50, so a start at 23:58 is early and not late.
        Seed.put(plan(1), "{\"flexibleTolerance\": true, \"startDate\": 300, \"tolerancePrevious\": 15, \"toleranceNext\": 5, \"toleranceAdditional\": 5}");
        login(23, 58);
        host.tap("lnl_tasks");
        host.until(() -> host.shows("Night round"));
        host.press("Night round").press("Yes");
        host.until(() -> host.find("tv_task_detail") != null);
        assertEquals(false, records("TASK_START").get(0).get("tourLate"));
    }

    @Test
    public void aSerialTourRefusesUnknownCodesCheckpointsOutOfTurnAndReadsTooSoon() {
        // requiredStartPoint makes the first checkpoint compulsory before any other.
        Seed.put(plan(0), "{\"requiredStartPoint\": true}");
        // The second checkpoint is a tag too; the third is due an hour after the second.
        Seed.put("organization/org1/jobs/job2", "{\"sensorType\": \"NFC\", \"validationCode\": \"04a1b2c3d4e5f7\"}");
        // tj3 must wait 3600 s, one hour, after the previous read.
        Seed.put(JOBS + "tj3", "{\"minTime\": 3600}");
        // tj1's reminders are removed, so no dialog follows the first tag.
        Seed.put(JOBS + "tj1", "{\"reminders\": null}");
        startTour();

        // An unknown code is refused before any order check is made.
        host.nfc("0badc0de");
        assertTrue(host.shows("This code does not belong to the patrol."));
        host.nfc("04a1b2c3d4e5f7");
        assertTrue(host.shows("Read the starting checkpoint first."));
        // After the warning, the start tag is read. Reading it again is refused as out of turn,
        // and then tj2's tag is accepted.
        host.press("OK").nfc(GATE_TAG);
        host.nfc(GATE_TAG);
        assertTrue(host.shows("This code is not for the current checkpoint."));
        host.nfc("04a1b2c3d4e5f7");
        // The location read for tj3 comes right after tj2, so it is refused because of the
        // one-hour minTime.
        host.tap("lyt_scan_button").location(41.0085, 28.9790);
        assertTrue(host.shows("Too little time has passed since the last checkpoint."));
        // Only the two accepted reads are stored.
        assertEquals(List.of("tj1", "tj2"), field(records("JOB_READ"), "jobId"));
    }

    @Test
    public void aMixedTourTakesTwoReadsAroundAWaitChecksTheLocationAndReadsABeaconOutOfOrder() {
        Seed.put(TASK, "{\"taskType\": \"MIXED\"}");
        // tj1 needs two reads 30 s apart. The first read starts the countdown and stores nothing.
        Seed.put(JOBS + "tj1", "{\"waitSeconds\": 30}");
        // job2 is checked against the given point with a range of 50, and job3 becomes a Wi-Fi
        // checkpoint.
        Seed.put("organization/org1/jobs/job2", "{\"locationControl\": true, \"location\": {\"latitude\": 41.0085, \"longitude\": 28.9790}, \"range\": 50}");
        Seed.put("organization/org1/jobs/job3", "{\"sensorType\": \"WIFI\", \"validationCode\": \"02:00:00:00:00:03\"}");
        startTour();

        host.nfc(GATE_TAG);
        assertTrue(host.shows("Remaining time : 00:"));
        assertEquals(List.of(), records("JOB_READ"));
        host.await(30_000);
        // After the wait, the reminders come before the second read.
        host.press("Is the gate locked?").press("Yes");
        host.press("Are the lights on?").press("Yes");
        host.tap("btn_ok").nfc(GATE_TAG);
        assertEquals(List.of("tj1"), field(records("JOB_READ"), "jobId"));
        // Reading the first checkpoint again, this time by QR, is refused.
        host.tap("lyt_scan_button").qr(GATE_TAG);
        assertTrue(host.shows("This checkpoint was already read."));

        host.tap("lyt_scan_button").qr("CHECKPOINT-QR-2");
        assertTrue(host.shows("Verifying the location…"));
        // This fix is away from the checkpoint, so the read stays pending and JOB_READ still holds
        // one record.
        host.location(41.0200, 28.9900);
        assertEquals(1, records("JOB_READ").size());
        // No fix in range within 10 seconds: the guard tries again (fixes come every 10 seconds).
        host.await(10_000);
        assertTrue(host.shows("The checkpoint location could not be verified."));
        // After Try again, a fix at the checkpoint completes the read of tj2.
        host.press("Try again").location(41.0085, 28.9790);

        // The speed dial reads the beacon checkpoint tj5 out of order, which the MIXED type
        // accepts.
        menu("Scan beacon");
        host.beacon(1000, 5);
        assertEquals(List.of("tj1", "tj2", "tj5"), field(records("JOB_READ"), "jobId"));
        assertTrue(ongoing().get(0), ongoing().get(0).endsWith("tj1=CONTROLLED tj2=CONTROLLED tj3=NOT_DONE tj4=NOT_DONE tj5=CONTROLLED"));

        // Two Wi-Fi checkpoints in one scan: the scan reads the first only.
        menu("Scan Wi-Fi");
        // The scan sees both networks, but only tj3 is read.
        host.wifi("02:00:00:00:00:03", "02:00:00:00:00:04");
        assertEquals(List.of("tj1", "tj2", "tj5", "tj3"), field(records("JOB_READ"), "jobId"));
    }

    @Test
    public void remindersComeOneDialogEachAndAPhotoGoesToStorage() {
        // With the reminder list turned off, each reminder gets its own dialog.
        Seed.put("organization/org1/branch/branch1/configuration/default", "{\"reminderListEnable\": false}");
        startTour();
        host.nfc(GATE_TAG);
        assertTrue(host.shows("Reminder 1 of 2"));
        assertTrue(host.shows("Are the lights on?"));
        twoPhotosAfterADeletedOne();
        host.tap("btn_yes");
        assertTrue(host.shows("Reminder 2 of 2"));
        host.tap("btn_no");

        host.until(() -> records("JOB_REMINDER").size() == 2);
        List<Map<String, Object>> answers = records("JOB_REMINDER");
        // The lights reminder comes first as rem2 and is answered Yes with two photos. The gate
        // reminder, rem1, is answered No.
        assertEquals(List.of("rem2", "rem1"), field(answers, "reminderId"));
        assertEquals(List.of("true", "false"), field(answers, "controlled"));
        List<?> photos = (List<?>) answers.get(0).get("reminderMedias");
        assertEquals(2, photos.size());
        String url = String.valueOf(((Map<?, ?>) photos.get(0)).get("downloadURL"));
        // The photo's URL points into this device's images folder in storage, and the file exists
        // locally.
        assertTrue(url, url.contains("organization/org1/branch/branch1/device/SN0000TEST01/images/") && new java.io.File(android.net.Uri.parse(url).getPath()).exists());
        assertEquals(List.of(), (List<?>) answers.get(1).get("reminderMedias"));
    }

    @Test
    public void aSkippedCheckpointGetsAProblemAndThePlansEndFinishesTheTourWithTheRestUnchecked() {
        // Today's plan runs from 11:00 to 12:30 and may not run over.
        Seed.put(plan(0), "{\"startDate\": 39600, \"endDate\": 45000, \"timeViolationContinue\": false}");
        // 39600 s is 11:00 and 45000 s is 12:30, so at 12:01 the tour starts inside the window.
        startTour();
        // Skipping tj1 still asks its reminders, followed by a single problem dialog for that
        // checkpoint.
        menu("Skip checkpoint");
        host.press("Yes");
        host.press("Is the gate locked?").press("Yes");
        host.press("Are the lights on?").press("Yes");
        host.tap("btn_ok");
        assertTrue(host.shows("Gate tag was not checked (1 of 1)"));
        host.tap("spn_error_type").press("TAG DAMAGED").press("OK");
        assertEquals(List.of("tj1"), field(records("JOB_SKIPPED"), "jobId"));
        assertEquals(List.of("prob1"), field(records("JOB_PROBLEM"), "jobProblemId"));

        // At 12:31 the window has passed and timeViolationContinue is false. btn_yes stays
        // disabled, so the guard must give a reason and answer No.
        host.clock(12, 31).await(1000);
        assertTrue(host.shows("The patrol time is over."));
        assertFalse(host.find("btn_yes").isEnabled());
        host.type("txt_description", "Fence blocked").tap("btn_no");
        // Each of the four unread checkpoints gets its own problem dialog, numbered 1 to 4.
        for (int i = 1; i <= 4; i++) {
            assertTrue(host.shows("(" + i + " of 4)"));
            host.press("OK");
        }
        assertEquals(List.of("Fence blocked"), field(records("TASK_TIME_VIOLATION"), "description"));
        // JOB_PROBLEM holds tj1 from the skip and tj2 to tj5 from the forced finish.
        assertEquals(List.of("tj1", "tj2", "tj3", "tj4", "tj5"), field(records("JOB_PROBLEM"), "jobId"));
        assertEquals(1, records("TASK_FINISH").size());
        assertEquals(List.of(), ongoing());
        assertTrue(host.shows("1 checkpoints were checked."));
    }

    @Test
    public void aPlanWithRandomRequestsAsksForAPhotoSpreadOverItsHour() {
        // A one-checkpoint round planned 12:00-13:00 many times over, each with 20 possible requests:
        // whether a start draws any is random (a little under one in two), so rounds without are
        // finished and the next one is started.
        StringBuilder requests = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            // Twenty identical image requests are seeded; the builder collects their ids as a JSON
            // list ("rr0", "rr1", ...).
            Seed.put("organization/org1/randomRequest/rr" + i, "{\"mediaType\": \"IMAGE\", \"description\": \"Photo of the north fence\"}");
            requests.append(i == 0 ? "" : ", ").append("\"rr").append(i).append('"');
        }
        Seed.put("organization/org1/employeeTask/task2", "{\"branchId\": \"branch1\", \"jobCount\": 1, \"taskName\": \"Random round\", \"taskType\": \"SERIAL\"}");
        Seed.put("organization/org1/employeeTask/task2/employeeTaskJob/t2j1", "{\"jobId\": \"job2\", \"index\": 0}");
        host.clock(12, 1);
        // Twenty-five identical plans run from 12:00 (43200) to 13:00 (46800), which allows up to
        // 25 starts.
        for (int i = 0; i < 25; i++)
            Seed.put("organization/org1/employeeTaskPlan/random" + i, "{\"taskId\": \"task2\", \"branchId\": \"branch1\", \"dayIndex\": " + day(0)
                    + ", \"startDate\": 43200, \"endDate\": 46800, \"tolerance\": 720, \"employees\": [\"emp1\"],"
                    + " \"randomRequestEnable\": true, \"randomRequests\": [" + requests + "]}");
        login();
        host.tap("lnl_tasks");
        // Each attempt starts a round. A round that drew no request is finished with Yes and two
        // OKs so the next plan can be started, and the test fails after 25 attempts.
        for (int attempt = 0; ; attempt++) {
            assertTrue("no start drew a request", attempt < 25);
            host.until(() -> host.shows("Random round"));
            host.press("Random round").press("Yes");
            host.until(() -> host.find("tv_task_detail") != null);
            // MainActivity.randomRequests holds the requests drawn for the running tour.
            if (!com.bravofen.guardware.activity.MainActivity.randomRequests.isEmpty()) break;
            menu("Finish patrol");
            host.press("Yes").press("OK").press("OK");
        }

        // The hour is split into one gap more than the requests drawn.
        long gap = 3600 / (com.bravofen.guardware.config.AppConfig.getInstance().getSettings().getLong("RANDOM_REQUEST_LIMIT") + 1);
        // With RANDOM_REQUEST_LIMIT 2 the gap is 3600/3 = 1200 s. No request may show by 1195 s,
        // and one must show by 1205 s.
        host.await((gap - 5) * 1000);
        assertFalse(host.shows("Random request"));
        host.await(10_000);
        // The request opens ImageOrVideoRequestActivity on top of the stack.
        assertEquals(com.bravofen.guardware.activity.bg.ImageOrVideoRequestActivity.class, host.top().getClass());
        assertTrue(host.shows("Random request"));
        assertTrue(host.shows("Photo of the north fence"));
    }
}
