/*
 * Acts as the system's in-call handler. Each new call is stored in CallUtil. A ringing incoming
 * call is then either hung up or shown in CallActivity, depending on the CALL_TYPE setting and the
 * static callNumbers list. Every other call opens CallActivity directly, while a foreground
 * notification keeps the service running.
 */
package com.bravofen.guardware.sdk.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telecom.Call;
import android.telecom.InCallService;

import com.bravofen.guardware.activity.custom.CallActivity;
import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.config.Constants;
import com.bravofen.guardware.model.entity.DeviceCall;
import com.bravofen.guardware.sdk.utils.CallUtil;
import com.bravofen.guardware.sdk.utils.LogUtil;
import com.bravofen.guardware.sdk.utils.NotificationUtil;

import java.util.ArrayList;
import java.util.List;

public class CallService extends InCallService {

    /**
     * Allowed caller entries, read only in LIMITED_CONTACT_CALL mode. Nothing in this class adds
     * to the list, so while it is empty that mode hangs up every ringing call.
     */
    public static List<String> callNumbers = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.e(this.getClass().getSimpleName() + " onCreate");

        NotificationUtil.createAndShowForegroundNotification(this, Constants.SERVICES.CALL_SERVICE_NOTIFICATION_ID);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.toast(this, "Call Service starting", true);
        LogUtil.e("Call Service onStartCommand");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            NotificationUtil.createAndShowForegroundNotification(this, Constants.SERVICES.CALL_SERVICE_NOTIFICATION_ID);
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        LogUtil.e("##### Call Service stopped #####");

        NotificationUtil.stopForegroundNotification(this);
        super.onDestroy();
    }

    @Override
    public void onCallAdded(Call call) {
        // Stored before any branch runs; the hangup() calls below take no call argument.
        CallUtil.INSTANCE.setCall(call);

        // Only a ringing call is filtered; dialing and every other state skip the policy and open
        // CallActivity.
        if (CallUtil.INSTANCE.getCall().getState() == Call.STATE_RINGING) {
            // CLOSED_CALL rejects every ringing call, LIMITED_CONTACT_CALL admits listed numbers
            // only, and any other value admits all.
            int type = AppConfig.getInstance().getSettings().getInt("CALL_TYPE");

            if (type == DeviceCall.CLOSED_CALL) {
                CallUtil.INSTANCE.hangup();

            } else if (type == DeviceCall.LIMITED_CONTACT_CALL) {
                boolean found = false;

                // Only let the call through if the caller is in the allowed number list
                for (String s : callNumbers) {
                    LogUtil.e("Number: " + s);

                    // Matching is by substring: the caller's scheme-specific part only has to
                    // appear inside a stored entry. For example, an entry "+441234567890" admits
                    // an incoming "1234567890".
                    if (s.indexOf(call.getDetails().getHandle().getSchemeSpecificPart()) >= 0) {
                        found = true;
                        LogUtil.e("Found Number: " + s + ", incoming Call : " + call.getDetails().getHandle().getSchemeSpecificPart());

                        openCallActivity(call.getDetails().getHandle());
                        break;
                    }
                }

                // Reached with found false when the list is empty or no entry contains the number;
                // the call ends without any screen.
                if (!found)
                    CallUtil.INSTANCE.hangup();

            } else {
                openCallActivity(call.getDetails().getHandle());

            }
        } else {
            openCallActivity(call.getDetails().getHandle());
        }

        LogUtil.e("Arama başladı");
    }

    @Override
    public void onCallRemoved(Call call) {
        // Once the system removes a call, the stored call is a call still live, or none.
        CallUtil.INSTANCE.setCall(getCalls().isEmpty() ? null : getCalls().get(0));
    }

    /**
     * Passes the call's handle as intent data. FLAG_ACTIVITY_NEW_TASK is required because a
     * Service context has no task to launch into.
     */
    private void openCallActivity(Uri uri) {
        Intent intent = new Intent(this, CallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri);
        startActivity(intent);
    }

}
