/*
 * Writes a DeviceRegister into deviceRegisterCode, keyed by its device id, so each device has a
 * single document that later saves update.
 */
package com.bravofen.guardware.model.dao;

import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.DeviceRegister;
import com.bravofen.guardware.sdk.utils.LogUtil;
import com.google.firebase.firestore.SetOptions;

public class DeviceRegisterDAO {
    /**
     * Save deviceRegisterCode for the device, merged into its document
     */
    public void save(final DeviceRegister deviceRegister) {
        // merge() writes only the fields this object carries and keeps any other stored fields.
        // The outcome is only logged, so callers get no signal of success or failure.
        DbContext.getInstance().getFirestore().collection("deviceRegisterCode").document(deviceRegister.getDeviceId())
                .set(deviceRegister, SetOptions.merge())
                .addOnSuccessListener(aVoid -> {
                    LogUtil.e(deviceRegister.getClass().getName() + " save success.");
                })
                .addOnFailureListener(e -> LogUtil.e(deviceRegister.getClass().getSimpleName() + " Error adding document " + e));
    }
}
