// Stand-in for the fused location provider: hands each request on to Android's LocationManager
// (GPS for high accuracy, else the network provider) and wraps each fix into a LocationResult.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    /** Shared by all clients, as one location service is: a callback is removed by instance. */
    private static final Map<LocationCallback, LocationListener> LISTENERS = new HashMap<>();

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Results arrive on the looper's thread (the main thread when looper is null). A callback
     * that is already registered is replaced.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        android.location.LocationRequest androidRequest = new android.location.LocationRequest.Builder(request.getInterval())
                .setQuality(request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                        ? android.location.LocationRequest.QUALITY_HIGH_ACCURACY
                        : android.location.LocationRequest.QUALITY_BALANCED_POWER_ACCURACY)
                .setMinUpdateIntervalMillis(request.getFastestInterval())
                .build();
        LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        try {
            locationManager.requestLocationUpdates(provider, androidRequest, handler::post, listener);
        } catch (SecurityException | IllegalArgumentException e) {
            return Tasks.forException(e);
        }
        LISTENERS.put(callback, listener);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = LISTENERS.remove(callback);
        if (listener != null) locationManager.removeUpdates(listener);
        return Tasks.forResult(null);
    }
}
