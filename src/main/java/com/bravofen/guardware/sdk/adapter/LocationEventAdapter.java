/*
 * No-op implementation of LocationService.OnLocationListener; because it is not abstract, it can
 * also be used directly as a listener that ignores every event.
 */
package com.bravofen.guardware.sdk.adapter;

import android.location.Location;

import com.bravofen.guardware.sdk.service.LocationService;
import com.google.android.gms.common.api.ApiException;

public class LocationEventAdapter implements LocationService.OnLocationListener {
    @Override
    public void onLocation(Location location) {

    }

    @Override
    public void onState(boolean state) {

    }

    @Override
    public void onResolutionRequired(ApiException e) {

    }
}
