/*
 * Writes device reports to Firestore in two patterns. Status, phone number, battery alarm level
 * and restart are each kept as one document per device id. Outside-location and available-app
 * reports add a new document on each call, with an id made from time, device id and class name.
 * Every write is fire-and-forget: the result is only logged, and nothing is returned to the
 * caller.
 */
package com.bravofen.guardware.model.dao;

import com.bravofen.guardware.config.Constants;
import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.AvailableAppReport;
import com.bravofen.guardware.model.entity.DeviceBatteryAlarmLevel;
import com.bravofen.guardware.model.entity.DeviceOutsideLocation;
import com.bravofen.guardware.model.entity.DeviceRestarted;
import com.bravofen.guardware.model.entity.DeviceStatus;
import com.bravofen.guardware.model.entity.PhoneNumber;
import com.bravofen.guardware.sdk.utils.LogUtil;
import com.google.firebase.firestore.SetOptions;

public class DeviceStatusDAO {

    /**
     * Save deviceStatus for device information
     */
    public void save(final DeviceStatus deviceStatus) {
        // Keyed by device id with merge(), so repeated saves update the same document, and fields
        // absent from deviceStatus keep their stored values.
        DbContext.getInstance().getFirestore().collection("deviceStatus").document(deviceStatus.getDeviceId())
                .set(deviceStatus, SetOptions.merge())
                .addOnSuccessListener(aVoid -> {
                    LogUtil.e(deviceStatus.getClass().getSimpleName() + " save success.");
                })
                .addOnFailureListener(e -> LogUtil.e(deviceStatus.getClass().getSimpleName() + " Error adding document " + e));
    }

    /**
     * Save the device's PhoneNumber
     *
     * @param phoneNumberOnDevice phone number raise from device
     */
    public void savePhoneNumber(PhoneNumber phoneNumberOnDevice) {
        // Reads the public deviceId field directly rather than through a getter. With merge(),
        // fields this object lacks stay as stored.
        DbContext.getInstance().getFirestore().collection("phoneNumber").document(phoneNumberOnDevice.deviceId)
                .set(phoneNumberOnDevice, SetOptions.merge())
                .addOnSuccessListener(aVoid -> LogUtil.e("*** PHONE phoneNumberOnDevice save success."))
                .addOnFailureListener(e -> LogUtil.e("PhoneNumber Error adding document " + e));
    }

    /**
     * Save a deviceOutsideLocation record
     */
    public void saveDeviceOutsideLocation(DeviceOutsideLocation deviceOutsideLocation) {
        // The id joins epoch milliseconds, device id and class name, for example
        // 12345_dev1_DeviceOutsideLocation, so each call adds a new document. Two saves for one
        // device in the same millisecond produce the same id, and the later set replaces the
        // earlier one.
        DbContext.getInstance().getFirestore()
                .collection("deviceOutsideLocation")
                .document(System.currentTimeMillis() + "_" + deviceOutsideLocation.getDeviceId() + "_" + deviceOutsideLocation.getClass().getSimpleName())
                .set(deviceOutsideLocation)
                .addOnSuccessListener(aVoid -> LogUtil.e(deviceOutsideLocation.getClass().getSimpleName() + " save success."))
                .addOnFailureListener(e -> LogUtil.e(deviceOutsideLocation.getClass().getSimpleName() + " Error adding document " + e));

    }

    /**
     * Update battery alarm level
     *
     * @param deviceBatteryAlarmLevel battery level
     */
    public void saveDeviceBatteryAlarm(DeviceBatteryAlarmLevel deviceBatteryAlarmLevel) {
        // The collection name comes from Constants. The document is keyed by device id and merged,
        // so it holds the latest alarm level while other stored fields are kept.
        DbContext.getInstance().getFirestore()
                .collection(Constants.FIREBASE.URL.DEVICE_BATTERY_ALARM_LEVEL)
                .document(deviceBatteryAlarmLevel.deviceId)
                .set(deviceBatteryAlarmLevel, SetOptions.merge())
                .addOnSuccessListener(aVoid -> LogUtil.e(deviceBatteryAlarmLevel.getClass().getSimpleName() + " save success."))
                .addOnFailureListener(e -> LogUtil.e(deviceBatteryAlarmLevel.getClass().getSimpleName() + " Error adding document " + e));
    }

    public void saveAvailableAppReport(AvailableAppReport availableAppReport) {
        // Uses the same time, device and class id as the outside-location report, so each call
        // adds one record.
        DbContext.getInstance().getFirestore()
                .collection("availableAppReport")
                .document(System.currentTimeMillis() + "_" + availableAppReport.deviceId + "_" + availableAppReport.getClass().getSimpleName())
                .set(availableAppReport)
                .addOnSuccessListener(aVoid -> LogUtil.e(availableAppReport.getClass().getSimpleName() + " save success."))
                .addOnFailureListener(e -> LogUtil.e(availableAppReport.getClass().getSimpleName() + " Error adding document " + e));

    }

    public void saveDeviceRestarted(DeviceRestarted deviceRestarted) {
        // set without merge replaces the whole per-device document, so it holds only the fields of
        // the latest restart record.
        DbContext.getInstance().getFirestore()
                .collection("deviceRestarted")
                .document(deviceRestarted.deviceId)
                .set(deviceRestarted)
                .addOnSuccessListener(aVoid -> LogUtil.e(deviceRestarted.getClass().getSimpleName() + " save success."))
                .addOnFailureListener(e -> LogUtil.e(deviceRestarted.getClass().getSimpleName() + " Error adding document " + e));
    }

}
