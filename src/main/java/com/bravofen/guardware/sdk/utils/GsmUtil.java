/*
 * Turns cellular signal updates into a 0–4 level, a matching signal icon and a "2g", "3g" or "4g"
 * label, and reports all three to one static OnGsmListener. init sets a logging listener and
 * subscribes to signal-strength changes, and it must run before any update arrives because the
 * callback uses tm and onGsmListener.
 */
package com.bravofen.guardware.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import com.bravofen.guardware.R;

import java.util.List;

public class GsmUtil extends PhoneStateListener {

    private static OnGsmListener onGsmListener;
    private TelephonyManager tm;
    Context context;


    public GsmUtil(Context context) {
        super();
        this.context = context;
    }

    /**
     * Replaces any listener set earlier with one that only logs, so a caller that wants status
     * callbacks must call setOnGsmListener after init.
     */
    public void init() {
        setOnGsmListener((resource, level, name) -> {
        LogUtil.e("Gsm Result : level; " + level + " typeName; " + name);
    });
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(this,
                PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }


    /**
     * The update is dropped without coarse location permission, which getAllCellInfo requires. The
     * level starts at 4 and stays there unless a branch below sets it.
     */
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        LogUtil.e("signalStrength: "+signalStrength.toString());

        int strengthAmplitude = -1;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        int resource = R.drawable.ic_cellular_signal_0;
        int level = 4;
        String name = getNetworkType(context);
        if (name.equals("4g")) {

            // If several LTE cells are listed, the last one sets the level. If none are listed, or
            // the list is null, the level keeps its default of 4.
            List<CellInfo> cellInfoList = tm.getAllCellInfo();
            LogUtil.e("cellInfoList: " + cellInfoList);
            if (cellInfoList != null) {
                for (CellInfo cellInfo : cellInfoList) {
                    if (cellInfo instanceof CellInfoLte) {
                        CellInfoLte lte4GInfo = (CellInfoLte) cellInfo;
                        strengthAmplitude = lte4GInfo.getCellSignalStrength().getDbm();
                        level = lte4GInfo.getCellSignalStrength().getLevel();
                    }
                }
            } else {
                LogUtil.e("cellInfoList NULL");
            }
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // On API 23 and later, SignalStrength.getLevel supplies the 0–4 level directly.
                level = signalStrength.getLevel();
            } else {
                // Older APIs give GSM ASU, usually 0–31 or 99 for unknown. Values above 30 map to
                // 4, 21–29 to 3, 9–20 to 2 and 8 or less to 1. Exactly 30 matches no branch and
                // keeps the default 4.
                strengthAmplitude = signalStrength.getGsmSignalStrength();
                LogUtil.e(getClass().getCanonicalName()+" ------ gsm signal --> " + strengthAmplitude);

                if (strengthAmplitude > 30) {
                    LogUtil.e(getClass().getCanonicalName()+" Signal GSM : Good");
                    level = 4;
                } else if (strengthAmplitude > 20 && strengthAmplitude < 30) {
                    LogUtil.e(getClass().getCanonicalName()+" Signal GSM : Avarage");
                    level = 3;

                } else if (strengthAmplitude <= 20 && strengthAmplitude > 8) {
                    LogUtil.e(getClass().getCanonicalName()+" Signal GSM : Weak");
                    level = 2;
                } else if (strengthAmplitude <= 8) {
                    LogUtil.e(getClass().getCanonicalName()+" Signal GSM : Very weak");
                    level = 1;
                }
            }
        }

        // A level outside 0–4 leaves the icon at signal_0.
        switch (level) {
            case 4:
                resource = R.drawable.ic_cellular_signal_4;
                break;
            case 3:
                resource = R.drawable.ic_cellular_signal_3;
                break;
            case 2:
                resource = R.drawable.ic_cellular_signal_2;
                break;
            case 1:
                resource = R.drawable.ic_cellular_signal_1;
                break;
            case 0:
                resource = R.drawable.ic_cellular_signal_0;
                break;
        }


        onGsmListener.status(resource, level, name);

    }

    /**
     * Maps TelephonyManager network type codes to "2g", "3g" or "4g"; any other code, including
     * unknown, returns an empty string, so onSignalStrengthsChanged does not take the LTE path for
     * it.
     */
    public static String getNetworkType(Context context){

        String typeName = "";
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int netType = mTelephonyManager.getNetworkType();
        switch (netType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GPRS:
                typeName = "2g";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                typeName = "3g";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                typeName = "4g";
                break;
        }
        return typeName;
    }


    public interface OnGsmListener {
        void status(int resource, int level, String typeName);
    }

    /**
     * Static, so one listener receives reports from every GsmUtil instance, and the most recent
     * call wins.
     */
    public static void setOnGsmListener(OnGsmListener listener) {
        onGsmListener = listener;
    }

}
