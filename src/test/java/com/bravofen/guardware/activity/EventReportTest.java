/*
 * Robolectric tests of the event report screen, each reached by PIN login at Main Gate. They cover
 * refusing a report without a type, sending ordinary and judicial reports to their own Firestore
 * collections, and capturing photo, sound and video into slot rows that upload with the report.
 * They also cover slot counts set by configuration and licence, and previewing, retaking, deleting
 * or abandoning captures. filled and slot find a row's slots by walking its view tree for views
 * with a given id, where a visible preview marks a filled slot. reports reads stored documents
 * straight from a collection.
 */
package com.bravofen.guardware.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.bravofen.guardware.AppTest;
import com.bravofen.guardware.R;
import com.bravofen.guardware.activity.custom.CameraActivity;
import com.bravofen.guardware.activity.custom.SoundRecorderActivity;
import com.bravofen.guardware.sdk.utils.MediaUtil;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.Seed;

public class EventReportTest extends AppTest {

    @Test
    public void eventReportIsRefusedWithoutATypeThenSentWithTypeRecipientsAndFields() throws Exception {
        open();
        host.tap("btn_send");
        assertTrue(host.shows("Please select a type."));
        // The missing type is reported as a message, with no confirmation dialog opened.
        assertNull(host.dialog());

        host.tap("btn_event_type").press("Fire");
        host.tap("btn_add_recipients").press("SELIN ARSLAN").press("OK");
        assertTrue(host.shows("1 recipients selected"));
        host.type("edit_description", "Gate left open").press("Time").tap("tv_date").pick("2026-03-05");
        host.press("OK").tap("tv_time").pick("08:15");
        host.press("OK").press("Scene").type("edit_scene", "North fence");
        host.press("Witness").type("edit_witness", "Night porter");
        // Answering No to the confirmation must write nothing, as the empty collection below
        // checks.
        host.tap("btn_send").press("No");
        assertTrue(reports("eventReports").isEmpty());
        host.tap("btn_send").press("Yes");

        assertNotNull(host.top(MainActivity.class));
        List<DocumentSnapshot> reports = reports("eventReports");
        assertEquals(1, reports.size());
        Map<String, Object> report = reports.get(0).getData();
        assertEquals("ev1", report.get("eventId"));
        assertEquals(List.of("emp2"), report.get("recipientIds"));
        assertEquals("emp1", report.get("employeeId"));
        assertEquals("branch1", report.get("branchId"));
        // eventTime is stored as the decimal string of the epoch milliseconds for the picked date
        // and time, read in the default time zone, so "05.03.2026 08:15" parsed the same way must
        // give the same string.
        assertEquals(String.valueOf(new SimpleDateFormat("dd.MM.yyyy HH:mm").parse("05.03.2026 08:15").getTime()), report.get("eventTime"));
        assertEquals("Gate left open", report.get("description"));
        assertEquals("North fence", report.get("eventScene"));
        assertEquals("Night porter", report.get("eventWitness"));
        // An ordinary report goes only to eventReports.
        assertTrue(reports("judicialEventReport").isEmpty());
    }

    @Test
    public void judicialKindOffersJudicialEventsAndSwitchingKindClearsTheType() {
        open();
        // Picking Fire and then switching to the judicial kind must clear the type, so sending
        // again asks for one.
        host.tap("btn_event_type").press("Fire").tap("tv_judicial_event_report");
        assertTrue(host.shows("Select the judicial event type"));
        host.tap("btn_send");
        assertTrue(host.shows("Please select a type."));

        host.tap("btn_event_type");
        // The judicial list does not offer the ordinary type Fire; Theft is judicial and is stored
        // as jev1.
        assertFalse(host.shows("Fire"));
        host.press("Theft").tap("btn_send").press("Yes");

        List<DocumentSnapshot> reports = reports("judicialEventReport");
        assertEquals(1, reports.size());
        assertEquals("jev1", reports.get(0).getData().get("eventId"));
        assertTrue(reports("eventReports").isEmpty());
    }

    @Test
    public void photoSoundAndVideoGoToStorageAndTheReportCarriesTheirUrls() {
        open();
        takePhoto();
        // The first tap on the recorder button starts recording and the second, two seconds later,
        // stops it; the recording is then played and OK keeps it.
        host.tap("iv_add_sound").tap("ib_sound_recorder").await(2000).tap("ib_sound_recorder").tap("ib_play").tap("iv_ok");
        host.tap("iv_add_video").tap("iv_capture").video(480, 360, 90, 2_000_000).await(2000).tap("iv_capture");
        // Each capture shows in the last slot of its row, so one photo in a three-slot row reads
        // false, false, true.
        assertEquals(List.of(false, false, true), filled("rv_add_photo"));
        assertEquals(List.of(false, true), filled("rv_add_sound"));
        assertEquals(List.of(false, true), filled("rv_add_video"));

        host.tap("btn_event_type").press("Fire").tap("btn_send").press("Yes");
        host.until(() -> reports("eventReports").size() == 1);

        @SuppressWarnings("unchecked")
        List<Map<String, Object>> medias = (List<Map<String, Object>>) reports("eventReports").get(0).getData().get("eventMedias");
        assertEquals(3, medias.size());
        // Every uploaded file must lie under this organisation, branch and device path. In the
        // tests the download URLs point at local files, so their existence is checked on disk.
        String device = "organization/org1/branch/branch1/device/" + Seed.SERIAL + "/";
        List<String> kinds = new ArrayList<>();
        for (Map<String, Object> media : medias) {
            kinds.add((String) media.get("mediaType"));
            File file = new File(Uri.parse((String) media.get("downloadURL")).getPath());
            assertTrue(file.getPath(), file.exists() && file.getPath().contains(device));
            Object thumbnail = media.get("downloadThumbnailURL");
            // Audio carries no thumbnail; images and videos do, stored in the images folder under
            // the device path.
            assertEquals("AUDIO".equals(media.get("mediaType")), thumbnail == null);
            if (thumbnail != null) assertTrue(new File(Uri.parse((String) thumbnail).getPath()).getParent().endsWith(device + "images"));
        }
        assertTrue(kinds.containsAll(List.of("IMAGE", "AUDIO", "VIDEO")));
    }

    @Test
    public void slotCountsFollowConfigurationAndLicenceAndAFullRowTakesNoMore() {
        open();
        // With the seeded configuration and licence, a row holds three photo slots, two sound
        // slots and two video slots.
        assertEquals(3, filled("rv_add_photo").size());
        assertEquals(2, filled("rv_add_sound").size());
        assertEquals(2, filled("rv_add_video").size());
        host.back();

        // A LIGHT licence cuts the rows to two photo slots, one sound slot and one video slot;
        // settle lets the app take in the changed device document.
        Seed.put("device/" + Seed.SERIAL, "{\"licenceType\": \"LIGHT\"}");
        host.settle();
        host.tap("lnl_event_report");
        assertEquals(2, filled("rv_add_photo").size());
        assertEquals(1, filled("rv_add_sound").size());
        assertEquals(1, filled("rv_add_video").size());
        host.tap("iv_add_sound").tap("ib_sound_recorder").tap("ib_sound_recorder").tap("iv_ok");
        // With its only sound slot filled, tapping add sound again opens no recorder and the
        // report stays on top.
        host.tap("iv_add_sound");
        assertNotNull(host.top(EventReportActivity.class));
        Seed.put("device/" + Seed.SERIAL, "{\"licenceType\": \"PRO\"}");
        host.settle();
    }

    @Test
    public void aSlotIsPreviewedRetakenAndDeleted() {
        open();
        takePhoto();
        // Clicking a filled slot's preview sends an ACTION_VIEW intent through the app's file
        // provider; the last path segment names the file shown.
        slot("rv_add_photo", 2, R.id.iw_preview_media).performClick();
        host.settle();
        Intent view = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.bravofen.guardware.fileProvider", view.getData().getAuthority());
        String firstPhoto = view.getData().getLastPathSegment();

        host.await(1000);
        slot("rv_add_photo", 2, R.id.iw_add_media).performClick();
        host.settle();
        assertNotNull(host.top(CameraActivity.class));
        // Retaking through the add view replaces the file in the same slot, so the row keeps its
        // one filled slot while the file name changes.
        host.tap("iv_capture").until(() -> filled("rv_add_photo").equals(List.of(false, false, true)) && host.dialog() == null);
        host.await(1000);
        slot("rv_add_photo", 2, R.id.iw_preview_media).performClick();
        host.settle();
        assertFalse(firstPhoto.equals(host.outside.get(host.outside.size() - 1).getData().getLastPathSegment()));

        // A long click asks to delete the file; Yes empties the slot and shows the deletion
        // message.
        slot("rv_add_photo", 2, R.id.iw_preview_media).performLongClick();
        host.settle();
        host.press("Yes");
        assertTrue(host.shows("The file was deleted."));
        assertEquals(List.of(false, false, false), filled("rv_add_photo"));
    }

    @Test
    public void leavingTheCameraOrTheRecorderWithoutACaptureLeavesTheSlotsEmpty() {
        open();
        host.tap("iv_add_photo");
        assertNotNull(host.top(CameraActivity.class));
        // Backing out of the camera, even after a video capture has started, must leave no file in
        // any slot.
        host.back().tap("iv_add_video").tap("iv_capture").back();
        host.tap("iv_add_sound").tap("ib_sound_recorder").tap("ib_sound_recorder");
        assertNotNull(host.top(SoundRecorderActivity.class));
        host.tap("iv_cancel");
        assertNotNull(host.top(EventReportActivity.class));
        assertEquals(List.of(false, false, false), filled("rv_add_photo"));
        assertEquals(List.of(false, false), filled("rv_add_sound"));
        assertEquals(List.of(false, false), filled("rv_add_video"));
    }

    @Test
    public void deletingAPhotoKeepsTheVideoOfAnotherSlotAndTheReportCarriesIt() {
        open();
        takePhoto();
        host.tap("iv_add_video").tap("iv_capture").video(320, 240, 0, 1_000_000).await(2000).tap("iv_capture");
        host.until(() -> filled("rv_add_video").contains(true) && host.dialog() == null);
        // Deleting the photo must not touch the filled video slot, so the sent report carries only
        // that video.
        slot("rv_add_photo", 2, R.id.iw_preview_media).performLongClick();
        host.settle();
        host.press("Yes");

        host.tap("btn_event_type").press("Fire").tap("btn_send").press("Yes");
        host.until(() -> reports("eventReports").size() == 1);
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> medias = (List<Map<String, Object>>) reports("eventReports").get(0).getData().get("eventMedias");
        assertEquals(1, medias.size());
        assertEquals("VIDEO", medias.get(0).get("mediaType"));
    }

    @Test
    public void cancellingTheRecorderWhileItRecordsStopsTheRecording() {
        open();
        host.tap("iv_add_sound").tap("ib_sound_recorder").await(2000).tap("iv_cancel");
        assertNotNull(host.top(EventReportActivity.class));
        // The recording ended by the cancel is still left as a file at MediaUtil.voiceFile.
        assertTrue(MediaUtil.voiceFile.isFile());
    }

    /** Logs in with the seed PIN at Main Gate and opens the event report from the main screen. */
    private void open() {
        host.launch().type("pv_login", "1234").tap("btn_login");
        host.until(() -> host.dialog() != null);
        host.press("Main Gate").press("OK").tap("lnl_event_report");
        assertNotNull(host.top(EventReportActivity.class));
    }

    private void takePhoto() {
        host.tap("iv_add_photo").tap("iv_capture");
        // Waits for a filled photo slot and no open dialog, so the next step starts only after the
        // capture has been taken in.
        host.until(() -> filled("rv_add_photo").contains(true) && host.dialog() == null);
    }

    private static List<DocumentSnapshot> reports(String collection) {
        return FirebaseFirestore.getInstance().collection(collection).get().getResult().getDocuments();
    }

    /** For each slot of the row, whether it holds a file (its preview shows). */
    private List<Boolean> filled(String row) {
        List<View> previews = new ArrayList<>();
        // views collects matches depth-first in view order, so the list follows the order of the
        // slots in the row.
        views(host.find(row), R.id.iw_preview_media, previews);
        List<Boolean> filled = new ArrayList<>();
        for (View preview : previews) filled.add(preview.getVisibility() == View.VISIBLE);
        return filled;
    }

    private View slot(String row, int position, int id) {
        List<View> found = new ArrayList<>();
        views(host.find(row), id, found);
        // Position counts matches in that order: position 2 of the photo row is its third slot.
        return found.get(position);
    }

    private static void views(View view, int id, List<View> found) {
        // A matching ViewGroup is still searched, so nested views with the same id are collected
        // too.
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), id, found);
    }
}
