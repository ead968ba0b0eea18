/*
 * Caches the latest device location in a static field and fans each fused location result out to
 * up to three static listener slots. Location updates start through LocationUtil when the service
 * is created. When the service is destroyed, the static callback is removed from the fused
 * provider. Meanwhile the service runs in the foreground. Callers read the cached fix with
 * getLocation() or receive live fixes by registering through one of the setters.
 */
package com.bravofen.guardware.sdk.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import com.bravofen.guardware.config.Constants;
import com.bravofen.guardware.sdk.utils.LocationUtil;
import com.bravofen.guardware.sdk.utils.LogUtil;
import com.bravofen.guardware.sdk.utils.NotificationUtil;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

public class LocationService extends IntentService {

    /**
     * Last fix delivered to locationCallback. It is null until the first result arrives and is
     * shared by all instances because it is static.
     */
    private static Location location;

    /**
     * Each result first updates the cached location, then goes to each non-null listener in a
     * fixed order: general, task, then station-code. An empty slot is simply skipped. onDestroy
     * unregisters this single static object.
     */
    public static LocationCallback locationCallback = new LocationCallback() {

        @Override
        public void onLocationResult(LocationResult locationResult) {
            location = locationResult.getLastLocation();
            if (onLocationListener != null)
                onLocationListener.onLocation(locationResult.getLastLocation());

            if (onTaskLocationListener != null)
                onTaskLocationListener.onLocation(locationResult.getLastLocation());

            if (onStationCodeRequestLocationListener != null)
                onStationCodeRequestLocationListener.onLocation(locationResult.getLastLocation());

        }
    };

    /**
     * Each slot holds one listener at a time: a setter replaces whatever was there, and passing
     * null stops delivery to that slot.
     */
    public static OnLocationListener onLocationListener;
    public static OnTaskLocationListener onTaskLocationListener;
    public static OnStationCodeRequestLocationListener onStationCodeRequestLocationListener;

    public LocationService() {
        super("LocationService");
    }

    /**
     * Intents handed to the service are only logged; fixes reach callers through locationCallback,
     * not through this method.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtil.e("#### onHandleIntent ####");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.e(this.getClass().getSimpleName() + " onCreate");

        NotificationUtil.createAndShowForegroundNotification(this, Constants.SERVICES.LOCATION_SERVICE_NOTIFICATION_ID);
        LocationUtil.startLocationUpdates(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Toast.makeText(this, "LocationService starting", Toast.LENGTH_SHORT).show();
        LogUtil.e("##### Location Service started #####");

        // On Android P and later the foreground notification is shown again on every start
        // command, not only in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            NotificationUtil.createAndShowForegroundNotification(this, Constants.SERVICES.LOCATION_SERVICE_NOTIFICATION_ID);
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stops fused updates to locationCallback. The cached location and the listener slots stay
        // set after the service stops, so getLocation() keeps returning the last fix.
        LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(locationCallback);
        LogUtil.e("##### Location Service stopped #####");

        NotificationUtil.stopForegroundNotification(this);

        super.onDestroy();
    }

    /**
     * Broadcasts the fix under action "LocationUtil_broadcast_location_updates" with extra
     * "LocationUtil_extra_last_location"; a receiver must use exactly these strings.
     */
    private void onLocationChanged(Location location) {
        LogUtil.e("*** NEW Location: " + location);

        // Create a new Intent object
        Intent localIntent = new Intent("LocationUtil_broadcast_location_updates");
        localIntent.putExtra("LocationUtil_extra_last_location", location);
        // Broadcast the Intent.
        sendBroadcast(localIntent);

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is reached through start commands.
        return null;
    }

    /**
     * May return null before any result, or a stale fix after the service has stopped.
     */
    public static Location getLocation() {
        return location;
    }

    /**
     * Within this class only onLocation is invoked on this listener.
     */
    public interface OnLocationListener {

        void onLocation(Location location);

        void onState(boolean isLocationEnabled);

        void onResolutionRequired(ApiException exception);
    }

    public static void setOnLocationListener(OnLocationListener onLocationListener) {
        LocationService.onLocationListener = onLocationListener;
    }

    public interface OnTaskLocationListener {
        void onLocation(Location location);
    }



    public static void setOnTaskLocationListener(OnTaskLocationListener onTaskLocationListener) {
        LocationService.onTaskLocationListener = onTaskLocationListener;
    }

    public interface OnStationCodeRequestLocationListener {
        void onLocation(Location location);
    }

    public static void setOnStationCodeRequestLocationListener(OnStationCodeRequestLocationListener onStationCodeRequestLocationListener) {
        LocationService.onStationCodeRequestLocationListener = onStationCodeRequestLocationListener;
    }
}
