/*
 * Checks the station-code request screen. Each demandType push opens a reader for NFC, QR, GPS,
 * Wi-Fi or beacon, and the code the guard confirms is saved to readedStationCode together with its
 * request id. codes() flattens those documents into "requestId=stationCode" strings in query
 * order.
 */
package com.bravofen.guardware.activity.bg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;

import com.bravofen.guardware.AppTest;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StationCodeRequestTest extends AppTest {

    private void request(String demandType, String requestId) {
        // Map.of rejects null keys and values, so both arguments must be non-null here.
        host.push(Map.of("gcm.notification.demandType", demandType, "gcm.notification.requestId", requestId));
    }

    private static List<String> codes() {
        List<String> codes = new ArrayList<>();
        for (DocumentSnapshot doc : docs("readedStationCode"))
            codes.add(doc.getData().get("requestId") + "=" + doc.getData().get("stationCode"));
        return codes;
    }

    @Test
    public void eachKindOfRequestReadsOneCodeAndSavesIt() {
        login();
        // Bluetooth is switched on for the beacon read at the end of the test.
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        request("takeNFC", "n1");
        host.nfc("04a1b2c3d4e5f6");
        assertTrue(host.shows("04a1b2c3d4e5f6"));
        host.tap("btn_ok");
        request("takeQR", "q1");
        host.qr("CHECKPOINT-QR-2").tap("btn_ok");
        request("takeGPS", "g1");
        host.location(41.0085, 28.979).tap("btn_ok");
        request("takeWifi", "w1");
        host.wifi("Office=02:00:00:00:00:04").press("Office").press("OK").tap("btn_ok");
        request("takeBeacon", "b1");
        host.beacon(1000, 5).await(10_000).press("1000-5").press("OK").tap("btn_ok");
        // The GPS code puts the second coordinate passed to host.location first, then the first
        // coordinate, then a third field.
        assertEquals(List.of("n1=04a1b2c3d4e5f6", "q1=CHECKPOINT-QR-2", "g1=28.979:41.0085:2",
                "w1=02:00:00:00:00:04", "b1=1000-5"), codes());
        // Only one activity is left, so every reader screen closed after its OK.
        assertEquals(1, host.stack.size());
    }

    @Test
    public void cancelledQrOrGpsReadsSaveNothing() {
        login();
        request("takeQR", "q2");
        // The first back leaves the request screen on top; the second back closes it.
        host.back();
        assertTrue(host.top() instanceof StationCodeRequestActivity);
        host.back();
        request("takeGPS", "g2");
        // The GPS read is cancelled before the fix arrives, so the later fix saves nothing.
        host.press("Cancel").location(41.0085, 28.979);
        assertEquals(List.of(), codes());
    }
}
