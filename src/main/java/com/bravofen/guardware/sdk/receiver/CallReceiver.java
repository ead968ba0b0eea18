/*
 * Reacts to phone-state broadcasts and may hang up a ringing call, based on the stored CALL_TYPE
 * setting. While ringing, CLOSED_CALL rejects every call. LIMITED_CONTACT_CALL rejects a call
 * whose number is not found in CallService.callNumbers. Any other value lets the call through.
 * endCall uses the platform API from Android P on and a reflective route before that.
 */
package com.bravofen.guardware.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.model.entity.DeviceCall;
import com.bravofen.guardware.sdk.service.CallService;
import com.bravofen.guardware.sdk.utils.LogUtil;

import java.lang.reflect.Method;

public class CallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // Assumes the broadcast carries extras with a state. Off-hook and idle states fall through
        // with no action.
        String state = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
        String incomingNumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
        LogUtil.e("Number::: " + incomingNumber);
        if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            int callType = AppConfig.getInstance().getSettings().getInt("CALL_TYPE");
            if (callType == DeviceCall.CLOSED_CALL) {
                endCall(context);
            } else if (callType == DeviceCall.LIMITED_CONTACT_CALL) {
                // Limited-contact filtering runs only on Android M and above; on older versions
                // every call passes in this mode.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean isNumberFound = false;
                    for (String item : CallService.callNumbers) {
                        LogUtil.e("Number: " + item);
                        // Matching is by substring: an entry containing the incoming number
                        // counts, so the entry "+15551234567" matches an incoming "5551234567". A
                        // null incoming number or an empty list never matches, so the call is
                        // ended.
                        if (incomingNumber != null && item.indexOf(incomingNumber) >= 0) {
                            isNumberFound = true;
                            LogUtil.e("Found Number: " + item + ", incoming Call : " + incomingNumber);
                            break;
                        }
                    }
                    if (!isNumberFound) {
                        endCall(context);
                    }
                }

            }
        }
    }

    // Ends the current call. From Android P the public TelecomManager.endCall is used. It needs
    // ANSWER_PHONE_CALLS, and without that permission the call keeps ringing. Before P the hidden
    // ITelephony interface is used.
    private void endCall(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (tm != null) {
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
                    tm.endCall();
                }
            }
            return;
        }
        try {
            // Before P, the reflective route finds the "phone" service binder through
            // ServiceManager, wraps it with the stub's asInterface and invokes endCall on the
            // result. The stub is taken as the first nested class of ITelephony.
            Class<?> telephonyClass = Class.forName("com.android.internal.telephony.ITelephony");
            Class<?> telephonyStubClass = telephonyClass.getClasses()[0];
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            Class<?> serviceManagerNative = Class.forName("android.os.ServiceManagerNative");

            Method getService = serviceManager.getMethod("getService", String.class);
            Method asInterfaceMethod = serviceManagerNative.getMethod("asInterface", IBinder.class);

            // A throwaway Binder is given to ServiceManagerNative.asInterface to obtain an object
            // on which getService can be invoked.
            Binder tmpBinder = new Binder();
            tmpBinder.attachInterface(null, "fake");

            Object serviceManagerObject = asInterfaceMethod.invoke(null, tmpBinder);
            IBinder phoneBinder = (IBinder) getService.invoke(serviceManagerObject, "phone");

            Method serviceMethod = telephonyStubClass.getMethod("asInterface", IBinder.class);

            Object telephonyObject = serviceMethod.invoke(null, phoneBinder);
            Method endCallMethod = telephonyClass.getMethod("endCall");

            endCallMethod.invoke(telephonyObject);

        } catch (Exception e) {
            // Any reflection failure is only logged, and the call keeps ringing.
            e.printStackTrace();
            LogUtil.e("ERROR: " + e.getMessage());
        }
    }
}
