/*
 * Tests LocationService. Every fix must update the service's current location and reach both
 * static screen listeners. With GPS off, the boot screen must open location settings and close
 * once its prompt is answered.
 */
package com.bravofen.guardware.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.bravofen.guardware.AppTest;
import com.bravofen.guardware.activity.BootActivity;
import com.bravofen.guardware.sdk.service.LocationService;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

public class LocationTest extends AppTest {

    @Test
    public void eachFixReachesTheServiceAndTheScreensListeners() {
        host.launch();
        assertTrue(host.runs(LocationService.class));
        List<Location> heard = new ArrayList<>();
        // Both listeners add to the same list, so each fix adds two entries.
        LocationService.setOnTaskLocationListener(heard::add);
        LocationService.setOnStationCodeRequestLocationListener(heard::add);
        // Two fixes give four entries. The second fix's entries sit at indices 2 and 3, and index
        // 3 is the second listener's copy.
        host.location(41.0082, 28.9784).await(10_000).location(41.0100, 28.9800);
        assertEquals(4, heard.size());
        assertEquals(41.0100, LocationService.getLocation().getLatitude(), 1e-9);
        assertEquals(28.9800, heard.get(3).getLongitude(), 1e-9);
        // The listeners are static, so they are cleared here to keep them out of later tests.
        LocationService.setOnTaskLocationListener(null);
        LocationService.setOnStationCodeRequestLocationListener(null);
    }

    @Test
    public void withGpsOffTheBootScreenAsksToTurnItOnAndStopsWhenRefused() {
        // GPS is turned off before launch so that the boot screen meets it already off.
        Shadows.shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        host.launch();
        // The last intent the app started outside itself must be the location settings screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, host.outside.get(host.outside.size() - 1).getAction());
        assertNotNull(host.top(BootActivity.class));
        assertTrue(host.shows("Location services must be turned on"));
        host.press("OK");
        // No top activity after OK means the app closed instead of going past the boot screen.
        assertNull(host.top());
    }
}
