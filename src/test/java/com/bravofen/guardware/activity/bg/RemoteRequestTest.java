/*
 * Simulates back-office requests that arrive as FCM data pushes. Each request is followed through
 * the description dialog, the camera and the upload until a demandResult document is written. The
 * request helper builds the push and leaves out a key when its argument is null, so malformed
 * pushes can be tested. The stored helper checks that a result URI points to a real file.
 */
package com.bravofen.guardware.activity.bg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravofen.guardware.AppTest;
import com.bravofen.guardware.activity.LoginActivity;
import com.bravofen.guardware.activity.MainActivity;
import com.bravofen.guardware.activity.custom.CameraActivity;

import org.junit.Test;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class RemoteRequestTest extends AppTest {

    /** The back office asks for a photo, video or checkpoint code (the keys FCM delivers). */
    private void request(String demandType, String requestId) {
        Map<String, String> data = new HashMap<>();
        // A null argument leaves the key out entirely rather than storing a null value.
        if (demandType != null) data.put("gcm.notification.demandType", demandType);
        if (requestId != null) data.put("gcm.notification.requestId", requestId);
        data.put("gcm.notification.description", "Show the gate");
        host.push(data);
    }

    private static boolean stored(Object uri) {
        // The value must be a file URI string: the cast fails on anything else, and URI.create
        // throws on a malformed string.
        return new File(URI.create((String) uri)).isFile();
    }

    @Test
    public void photoRequestAsksTheGuardThenUploadsAndReportsThePhoto() {
        login();
        request("takePhoto", "req1");
        assertTrue(host.shows("Show the gate"));
        host.type("tet_message", "All quiet").press("OK");
        assertNotNull(host.top(CameraActivity.class));
        // The capture starts the upload, and the test waits for the single result document.
        host.tap("iv_capture").until(() -> docs("demandResult").size() == 1);
        assertTrue(host.shows("Uploading…"));
        Map<String, Object> result = docs("demandResult").get(0).getData();
        assertEquals(true, result.get("success"));
        assertEquals("req1", result.get("requestId"));
        assertEquals("All quiet", result.get("message"));
        // The photo path must lie under images with the Request_ prefix, and the file must exist
        // locally.
        assertTrue(((String) result.get("path")).contains("/images/Request_") && stored(result.get("path")));
        assertTrue(stored(result.get("thumbPath")));
        // After the upload dialog, pressing OK brings the guard back to the main screen.
        host.await(2000).press("OK");
        assertNotNull(host.top(MainActivity.class));
    }

    @Test
    public void videoRequestRecordsAndUploadsTheVideo() {
        login();
        request("takeVideo", "req2");
        host.press("OK");
        // The video source is set before the first capture tap starts recording; the second tap, 3
        // s later, stops it.
        host.video(320, 240, 0, 1_000_000).tap("iv_capture").await(3000).tap("iv_capture");
        host.until(() -> docs("demandResult").size() == 1);
        Map<String, Object> result = docs("demandResult").get(0).getData();
        assertEquals(true, result.get("success"));
        assertTrue(((String) result.get("path")).contains("/videos/Request_") && stored(result.get("path")));
        assertTrue(stored(result.get("thumbPath")));
    }

    @Test
    public void cancellingInTheDialogOrTheCameraWritesOneFailedResult() {
        login();
        request("takePhoto", "req3");
        // req3 is cancelled in the dialog, and req4 by backing out of the camera. Each cancel
        // writes exactly one result, in that order.
        host.press("Cancel");
        request("takePhoto", "req4");
        host.press("OK").back();
        assertNotNull(host.top(MainActivity.class));
        assertEquals(2, docs("demandResult").size());
        assertEquals("req3", docs("demandResult").get(0).getData().get("requestId"));
        assertEquals("req4", docs("demandResult").get(1).getData().get("requestId"));
        assertEquals(false, docs("demandResult").get(1).getData().get("success"));
    }

    @Test
    public void pushesWithoutOrganisationRequestIdDemandOrKnownTypeOpenNothing() {
        // Before launch there is no activity and no organisation, so this push opens nothing.
        request("takePhoto", "req5");
        assertNull(host.top());
        host.launch();
        // After launch, three pushes follow: one without a request id, one without a demand type,
        // and one with an unknown type. Afterwards only the login screen is on the stack.
        request("takePhoto", null);
        request(null, "req6");
        request("takeSelfie", "req7");
        assertNotNull(host.top(LoginActivity.class));
        assertEquals(1, host.stack.size());
    }
}
