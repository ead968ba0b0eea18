// Stand-in for the location settings client: checks the device's location providers through
// Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {
    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    /**
     * Succeeds when a provider fit for every request is enabled: GPS for high accuracy, else GPS
     * or network. Otherwise fails with a resolution that opens the location settings screen.
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean needsGps = false;
        for (LocationRequest r : request.getRequests())
            needsGps |= r.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY;
        if (needsGps ? gps : gps || network)
            return Tasks.forResult(new LocationSettingsResponse(gps, network));
        return Tasks.forException(new ResolvableApiException(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                "RESOLUTION_REQUIRED", new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
    }
}
