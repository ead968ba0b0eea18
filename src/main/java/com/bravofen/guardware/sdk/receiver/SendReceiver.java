/*
 * Turns push-notification broadcasts into on-device request screens. The extras are scanned for
 * the demandType and requestId keys. Only when both are present and an organizationId setting is
 * stored does the demand type map to a request code, which opens the matching activity with the
 * request id and description. Photo and video requests open ImageOrVideoRequestActivity, and the
 * five station-code kinds open StationCodeRequestActivity. Every missing precondition is logged
 * and the broadcast is dropped.
 */
package com.bravofen.guardware.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bravofen.guardware.activity.bg.ImageOrVideoRequestActivity;
import com.bravofen.guardware.activity.bg.StationCodeRequestActivity;
import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.config.Constants;
import com.bravofen.guardware.sdk.utils.LogUtil;

public class SendReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.e("*** NEW SEND MESSAGE ***");
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                boolean hasDemandType = false;
                boolean hasRequestId = false;
                for (String key : bundle.keySet()) {
                    // Logs each extra; Bundle.getString returns null for a value that is not a
                    // String.
                    LogUtil.e("Bundle Contains: key=" + key + " value=" + bundle.getString(key));
                    if (key.equals("gcm.notification.demandType")) {
                        LogUtil.e("key available");
                        hasDemandType = true;
                    }

                    if (key.equals("gcm.notification.requestId")) {
                        hasRequestId = true;
                    }
                }

                // Only null is rejected here, so an empty organizationId still lets requests
                // through.
                if (AppConfig.getInstance().getSettings().getString("organizationId") != null) {
                    if (hasDemandType) {
                        if (hasRequestId) {
                            // Demand types are compared exactly and case-sensitively. A value
                            // outside these seven opens nothing and still returns.
                            if (bundle.getString("gcm.notification.demandType").equals("takePhoto")) {
                                reqActivity(context, Constants.APP.REQUEST_TAKE_PHOTO, bundle.getString("gcm.notification.requestId"), bundle.getString("gcm.notification.description"));

                            } else if (bundle.getString("gcm.notification.demandType").equals("takeVideo")) {
                                reqActivity(context, Constants.APP.REQUEST_TAKE_VIDEO, bundle.getString("gcm.notification.requestId"), bundle.getString("gcm.notification.description"));
                            } else if (bundle.getString("gcm.notification.demandType").equals("takeNFC")) {
                                reqActivity(context, Constants.APP.REQUEST_TAKE_NFC, bundle.getString("gcm.notification.requestId"), bundle.getString("gcm.notification.description"));
                            } else if (bundle.getString("gcm.notification.demandType").equals("takeQR")) {
                                reqActivity(context, Constants.APP.REQUEST_TAKE_QR, bundle.getString("gcm.notification.requestId"), bundle.getString("gcm.notification.description"));
                            } else if (bundle.getString("gcm.notification.demandType").equals("takeGPS")) {
                                reqActivity(context, Constants.APP.REQUEST_TAKE_GPS, bundle.getString("gcm.notification.requestId"), bundle.getString("gcm.notification.description"));
                            } else if (bundle.getString("gcm.notification.demandType").equals("takeBeacon")) {
                                reqActivity(context, Constants.APP.REQUEST_TAKE_BEACON, bundle.getString("gcm.notification.requestId"), bundle.getString("gcm.notification.description"));
                            } else if (bundle.getString("gcm.notification.demandType").equals("takeWifi")) {
                                reqActivity(context, Constants.APP.REQUEST_TAKE_WIFI, bundle.getString("gcm.notification.requestId"), bundle.getString("gcm.notification.description"));
                            }

                            return;
                        } else {
                            LogUtil.e("Notification is available but no right key: notRequestId");
                            return;
                        }
                    } else {
                        LogUtil.e("Notification is available but no right key: notDemandType");
                        return;
                    }
                } else {
                    LogUtil.e("Notification is available but not have orgId");
                    return;
                }
            } else {
                LogUtil.e("onCreate: BUNDLE is null");
                return;
            }
        } else {
            LogUtil.e("onCreate: INTENT is null");
        }

    }

    // 1002-1003: photo/video requests, 1004-1008: station code requests
    private void reqActivity(Context context, int requestTakeType, String requestId, String description) {
        // The intents carry no extras, so the request id and description reach each activity only
        // through its setRequestType, which is called before startActivity.
        if (requestTakeType == Constants.APP.REQUEST_TAKE_PHOTO || requestTakeType == Constants.APP.REQUEST_TAKE_VIDEO) {
            ImageOrVideoRequestActivity.setRequestType(requestTakeType, requestId, description, false);
            Intent intent = new Intent(context, ImageOrVideoRequestActivity.class);
            // A receiver context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to
            // start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (requestTakeType == Constants.APP.REQUEST_TAKE_NFC || requestTakeType == Constants.APP.REQUEST_TAKE_QR || requestTakeType == Constants.APP.REQUEST_TAKE_GPS
                || requestTakeType == Constants.APP.REQUEST_TAKE_BEACON || requestTakeType == Constants.APP.REQUEST_TAKE_WIFI) {
            StationCodeRequestActivity.setRequestType(requestTakeType, requestId, description);
            Intent intent = new Intent(context, StationCodeRequestActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A request code outside both groups starts nothing.
            context.startActivity(intent);
        }

    }

}
