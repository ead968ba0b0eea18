/*
 * Keeps the telecom Call the app is working with in a shared INSTANCE and relays that call's state
 * changes to one listener. setCall moves the internal callback from the previous call to the new
 * one, so only the current call reports; answer and hangup act on that call, and getStateName
 * turns the delivered state numbers into upper-case display text.
 */
package com.bravofen.guardware.sdk.utils;

import android.content.Context;
import android.telecom.Call;
import android.telecom.VideoProfile;

import com.bravofen.guardware.R;

public class CallUtil {

    public interface OnCallListener {
        void onState(int state);
    }

    /**
     * Shared instance; its call and listener fields are process-wide state.
     */
    public static CallUtil INSTANCE = new CallUtil();

    private Call call;

    private OnCallListener onCallListener;

    /**
     * The listener field is read when each event arrives, so a listener set after setCall still
     * gets later changes, and a null listener drops them.
     */
    private Call.Callback callback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int state) {
            if (onCallListener != null) {
                onCallListener.onState(state);
            }
        }
    };

    public Call getCall() {
        return call;
    }

    /**
     * Passing null detaches from the current call without attaching to another; unregistering
     * first stops a replaced call from reporting.
     */
    public void setCall(Call call) {
        if (this.call != null) {
            this.call.unregisterCallback(callback);
        }
        if (call != null) {
            call.registerCallback(callback);
        }
        this.call = call;
    }

    /**
     * Answers as audio only. Returns false when no call is held or the call throws; true means the
     * request was handed to the call, not that it connected.
     */
    public boolean answer() {
        if (call != null) {
            try {
                call.answer(VideoProfile.STATE_AUDIO_ONLY);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public boolean hangup() {
        if (call != null) {
            try {
                call.disconnect();
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public void setOnCallListener(OnCallListener onCallListener) {
        this.onCallListener = onCallListener;
    }

    /**
     * Most states use localized strings upper-cased; holding and phone-account selection use fixed
     * English text, and any other value gives UNKNOWN.
     */
    public String getStateName(Context context, int state) {
        String stateName;
        switch (state) {
            case Call.STATE_NEW:
                stateName = context.getString(R.string._new).toUpperCase();
                break;
            case Call.STATE_DISCONNECTED:
                stateName = context.getString(R.string.disconnected).toUpperCase();
                break;
            case Call.STATE_ACTIVE:
                stateName = context.getString(R.string.active).toUpperCase();
                break;
            case Call.STATE_CONNECTING:
                stateName = context.getString(R.string.connecting).toUpperCase();
                break;
            case Call.STATE_DIALING:
                stateName = context.getString(R.string.dialing).toUpperCase();
                break;
            case Call.STATE_DISCONNECTING:
                stateName = context.getString(R.string.disconnecting).toUpperCase();
                break;
            case Call.STATE_HOLDING:
                stateName = "HOLDING";
                break;
            case Call.STATE_RINGING:
                stateName = context.getString(R.string.ringing).toUpperCase();
                break;
            case Call.STATE_SELECT_PHONE_ACCOUNT:
                stateName = "SELECT_PHONE_ACCOUNT";
                break;
            default:
                stateName = "UNKNOWN";
        }
        return stateName;
    }
}
