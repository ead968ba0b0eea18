/*
 * Watches the accelerometer for a sharp change in acceleration and opens MandownActivity when one
 * is detected. Each sample's change in magnitude feeds a decaying accumulator, whose values fill a
 * ten-entry sliding window. Once the window is full, a weighted average is compared with a
 * threshold derived from the MANDOWN_PRECISION_PERCENTAGE setting. Listening begins when
 * onStartCommand calls init() and ends in onDestroy. A static flag blocks repeat launches until
 * setMandownDialogActive(false) is called.
 */
package com.bravofen.guardware.sdk.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.bravofen.guardware.activity.bg.MandownActivity;
import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.config.Constants;
import com.bravofen.guardware.sdk.utils.LogUtil;
import com.bravofen.guardware.sdk.utils.NotificationUtil;

import java.util.ArrayList;

public class MandownService extends IntentService implements SensorEventListener {

    private SensorManager sensorManager;

    /**
     * Window length. Evaluation starts once this many values are stored, and the weighted sum is
     * also divided by it.
     */
    float MANDOWN_PRECISION_LIST_COUNT = 10f;

    /**
     * Divisors act as weights: the nine older entries count 1/41 each and the newest 1/1.9. That
     * gives 9/41 ≈ 0.22 against 0.53, so the newest value outweighs the other nine together.
     */
    float MANDOWN_PRECISION_FIRST_NINE_ACCEL = 41f;
    float MANDOWN_PRECISION_LAST_ACCEL = 1.9f;

    float MANDOWN_MAX_CALCULATE = 100f;

    float MANDOWN_MAX_PRECISION = 2.5f;
    float MANDOWN_MIN_PRECISION = 1f;

    float MANDOWN_PERCENTAGE_RATE = 40f;

    private float totalAccel;

    private float mAccelCurrent;
    private float mAccelLast;
    private float mAccel;

    /**
     * Static, so a launched MandownActivity blocks further launches across service instances until
     * the flag is reset through setMandownDialogActive.
     */
    private static boolean mandownDialogActive;

    private ArrayList<Float> mAccelList = new ArrayList<Float>();

    public MandownService() {
        super("MandownService");

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.e("LOG:", " onHandleIntent");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.e(this.getClass().getSimpleName() + " onCreate");
        NotificationUtil.createAndShowForegroundNotification(this, Constants.SERVICES.MANDOWN_SERVICE_NOTIFICATION_ID);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.e("##### Mandown Service starting #####");
        Toast.makeText(this, "MandownService starting", Toast.LENGTH_SHORT).show();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            NotificationUtil.createAndShowForegroundNotification(this, Constants.SERVICES.MANDOWN_SERVICE_NOTIFICATION_ID);
        }

        init();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtil.e("##### Mandown Service stopped #####");
        unRegister();
        Toast.makeText(this, "MandownService onDestroy", Toast.LENGTH_SHORT).show();
        NotificationUtil.stopForegroundNotification(this);

    }

    @Override
    public void onSensorChanged(SensorEvent e) {
        // A stored percentage below 1 disables detection entirely. Samples are not even recorded,
        // so the window does not advance.
        if (AppConfig.getInstance().getSettings().getFloat("MANDOWN_PRECISION_PERCENTAGE") < 1) {
            return;
        }

        if (e.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Copied because the framework may reuse the event's values array after this call
            // returns.
            float[] values = e.values.clone();
            float x = values[0];
            float y = values[1];
            float z = values[2];

            // Both baselines start at gravity, so a still device gives a delta near zero. mAccel
            // keeps about 98% of its previous value plus the new change: a lone jolt fades away,
            // while repeated jolts build up.
            mAccelLast = mAccelCurrent;
            mAccelCurrent = (float) Math.sqrt(x * x + y * y + z * z);
            float delta = mAccelCurrent - mAccelLast;

            mAccel = mAccel * 0.980665f + delta;

            mAccelList.add(mAccel);

            // Weighted average over the sliding window; the newest sample weighs most
            if (mAccelList.size() >= MANDOWN_PRECISION_LIST_COUNT) {
                for (int i = 0; i < mAccelList.size(); i++) {
                    if (i < (mAccelList.size() - 1)) {
                        totalAccel += mAccelList.get(i) / MANDOWN_PRECISION_FIRST_NINE_ACCEL;
                    } else {
                        totalAccel += mAccelList.get(i) / MANDOWN_PRECISION_LAST_ACCEL;
                    }
                }

                // Example: ten entries all equal to 5 give 9×5/41 + 5/1.9 ≈ 1.10 + 2.63 = 3.73,
                // which divided by 10 is about 0.37.
                float mandownRate = totalAccel / MANDOWN_PRECISION_LIST_COUNT;
                // Threshold = 1 + (2.5 − percentage/40). A setting of 40 gives 2.5, 60 gives 2.0
                // and 100 gives 1.0, so a higher percentage lowers the threshold.
                float mandownCalcRate = MANDOWN_MIN_PRECISION + (MANDOWN_MAX_PRECISION - AppConfig.getInstance().getSettings().getFloat("MANDOWN_PRECISION_PERCENTAGE") / MANDOWN_PERCENTAGE_RATE);

                if (mandownRate > 1.0f) {
                    LogUtil.e("TA : ***" + totalAccel + "**** MR : **** " + mandownRate + " >= " + mandownCalcRate + " **** / MPC : " + AppConfig.getInstance().getSettings().getFloat("MANDOWN_PRECISION_PERCENTAGE") + " // AccelList: " + mAccelList);
                }

                // Rates of 100 or more are ignored, as is any rate while a dialog is already
                // active.
                if ((mandownRate) >= mandownCalcRate && !mandownDialogActive && mandownRate < MANDOWN_MAX_CALCULATE) {
                    // Without both ids the trigger is dropped and the flag stays false, so the
                    // next full window can trigger again.
                    if (AppConfig.getInstance().getSettings().getString("organizationId") != null && AppConfig.getInstance().getSettings().getString("employeeId") != null) {
                        mandownDialogActive = true;
                        Intent intent = new Intent(this, MandownActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }

                // Removing the oldest entry keeps the window at ten, and zeroing the sum makes
                // every evaluation start from scratch.
                mAccelList.remove(0);
                totalAccel = 0;
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Registers this service for accelerometer events at normal rate and resets the accumulator.
     * The gravity baselines keep the first delta near zero rather than a jump of a full gravity.
     */
    public void init() {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer;
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }

        mAccel = 0.00f;
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        mAccelLast = SensorManager.GRAVITY_EARTH;
    }

    /**
     * Does nothing while init() has not yet set sensorManager.
     */
    public void unRegister() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * Passing false re-enables launching MandownActivity; passing true blocks it.
     */
    public static void setMandownDialogActive(boolean flag) {
        MandownService.mandownDialogActive = flag;
    }

}
