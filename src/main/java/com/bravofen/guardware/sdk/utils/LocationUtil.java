/*
 * Wraps Android and Play services location APIs. Callers can read a last known network fix, check
 * whether GPS is enabled, and validate coordinates into a Firestore GeoPoint. startLocationUpdates
 * uses state owned by LocationService: it reports the location-settings outcome to
 * LocationService.onLocationListener and, when a location permission is granted, sends fused
 * updates to LocationService.locationCallback.
 */
package com.bravofen.guardware.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import com.bravofen.guardware.sdk.service.LocationService;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.GeoPoint;
import com.google.gson.Gson;

public class LocationUtil {
    public static Location location;
    /**
     * Gives 10000 ms as the normal interval and 5000 ms as the fastest interval below.
     */
    private static final long UPDATE_INTERVAL_IN_SECONDS = 10;
    public static final String EXTRA_LAST_LOCATION = "LocationUtil_extra_last_location";
    public static final String BROADCAST_LOCATION_UPDATES = "LocationUtil_broadcast_location_updates";

    public static Location getLocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Returns null only on API 23 and above when neither fine nor coarse permission is
        // granted. The network provider's last fix can itself be null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        } else {
            return lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
    }

    public static boolean isEnableGPS(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Checks the GPS provider only, so network-only location counts as off.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void startLocationUpdates(Context context) {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(UPDATE_INTERVAL_IN_SECONDS * 1000);
        locationRequest.setFastestInterval(UPDATE_INTERVAL_IN_SECONDS * 500);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();

        SettingsClient settingsClient = LocationServices.getSettingsClient(context);
        settingsClient.checkLocationSettings(locationSettingsRequest);
        Task<LocationSettingsResponse> result = settingsClient.checkLocationSettings(locationSettingsRequest);

        // A success calls onState(true). RESOLUTION_REQUIRED passes the exception on so a dialog
        // can be shown. Other failure codes, and any case with no listener set, report nothing.
        result.addOnCompleteListener(task -> {
            try {
                LocationSettingsResponse response = task.getResult(ApiException.class);
                LogUtil.e("GPS response: " + new Gson().toJson(response));
                if (LocationService.onLocationListener != null)
                    LocationService.onLocationListener.onState(true);
            } catch (ApiException exception) {
                // Location settings are not satisfied, but could be
                // fixed by showing the user a dialog.
                if (exception.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED
                        && LocationService.onLocationListener != null)
                    LocationService.onLocationListener.onResolutionRequired(exception);
            }
        });
        // The settings check above is already under way, so its result is still reported even when
        // this early return skips the update request.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Updates arrive on the calling thread's looper, and nothing is requested when
        // LocationService has no callback set.
        if (LocationService.locationCallback != null) {
            LocationServices.getFusedLocationProviderClient(context).requestLocationUpdates(locationRequest,
                    LocationService.locationCallback, Looper.myLooper());
        }
    }

    /**
     * Returns null for a null location, a NaN value, or a value outside the range. For example, a
     * latitude of 91 fails the first check.
     */
    public static GeoPoint verifyLocation(Location location) {
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            if (Double.isNaN(latitude) || latitude < -90 || latitude > 90) {
                LogUtil.e("Latitude must be in the range of [-90, 90]");
                return null;
            } else if (Double.isNaN(longitude) || longitude < -180 || longitude > 180) {
                LogUtil.e("Longitude must be in the range of [-180, 180]");
                return null;
            } else
                return new GeoPoint(latitude, longitude);
        }
        return null;
    }
}
