/*
 * Sends at most one low-battery alarm per drop below the threshold, using the stored flag
 * BATTERY_ALARM_MESSAGE_SEND to remember that an alarm went out. When the flag is clear and the
 * level is at or below BATTERY_ALARM_LEVEL, the flag is set and a DeviceBatteryAlarmLevel record
 * is saved. While the flag is set, nothing is saved until the level climbs above the threshold
 * plus a tolerance, which clears the flag again.
 */
package com.bravofen.guardware.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.config.Constants;
import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.Device;
import com.bravofen.guardware.model.entity.DeviceBatteryAlarmLevel;
import com.bravofen.guardware.sdk.service.LocationService;
import com.bravofen.guardware.sdk.utils.BatteryUtil;
import com.bravofen.guardware.sdk.utils.DeviceUtil;
import com.bravofen.guardware.sdk.utils.LocationUtil;
import com.google.firebase.firestore.FieldValue;

public class BatteryReceiver extends BroadcastReceiver {

    /**
     * Margin above the alarm level, so a level hovering around the threshold does not re-arm the
     * alarm on every broadcast.
     */
    int BATTERY_LEVEL_TOLERANCE = 2;

    @Override
    public void onReceive(Context context, Intent intent) {

        BatteryUtil.BatteryStatus batteryStatus = BatteryUtil.getStatus(intent);
        if (AppConfig.getInstance().getSettings().getBoolean(Constants.EXTRAS.BATTERY_ALARM_MESSAGE_SEND, false)) {
            int alarmLevel = Constants.APP.BATTERY_ALARM_LEVEL;
            // Example: an alarm level of 15 gives a reset threshold of 17, so the flag clears only
            // at 18%. Above 97 the margin is dropped, because 98 + 2 = 100 could never be
            // exceeded.
            alarmLevel = Constants.APP.BATTERY_ALARM_LEVEL <= 97 ? alarmLevel + BATTERY_LEVEL_TOLERANCE : alarmLevel;
            if (batteryStatus.getLevel() > alarmLevel) {
                AppConfig.getInstance().getSettings().setBoolean(Constants.EXTRAS.BATTERY_ALARM_MESSAGE_SEND, false);
            }
        } else if (batteryStatus.getLevel() <= Constants.APP.BATTERY_ALARM_LEVEL) {
            AppConfig.getInstance().getSettings().setBoolean(Constants.EXTRAS.BATTERY_ALARM_MESSAGE_SEND, true);
            DeviceBatteryAlarmLevel deviceBatteryAlarmLevel = new DeviceBatteryAlarmLevel();
            deviceBatteryAlarmLevel.batteryLevel = batteryStatus.getLevel();
            deviceBatteryAlarmLevel.deviceDate = System.currentTimeMillis();
            // date is filled in by Firestore on write; deviceDate keeps the device clock for
            // comparison.
            deviceBatteryAlarmLevel.date = FieldValue.serverTimestamp();
            deviceBatteryAlarmLevel.deviceId = DeviceUtil.getSerialNumber();
            deviceBatteryAlarmLevel.location = LocationUtil.verifyLocation(LocationService.getLocation());
            // With a branch id configured, one record is saved for it. Otherwise the same object
            // is saved once per branch of the stored device, with only branchId changed between
            // saves. If neither source has a branch, nothing is saved, but the flag stays set.
            if (AppConfig.getInstance().branchId != null && !AppConfig.getInstance().branchId.equals("")) {
                deviceBatteryAlarmLevel.branchId = AppConfig.getInstance().branchId;
                DbContext.getInstance().getDeviceStatus().saveDeviceBatteryAlarm(deviceBatteryAlarmLevel);
            } else {
                Device device = AppConfig.getInstance().getDevice();
                if (device != null && device.getBranches() != null && device.getBranches().size() >= 1) {
                    for (String item : device.getBranches()) {
                        deviceBatteryAlarmLevel.branchId = item;
                        DbContext.getInstance().getDeviceStatus().saveDeviceBatteryAlarm(deviceBatteryAlarmLevel);
                    }
                }
            }
        }


    }
}
