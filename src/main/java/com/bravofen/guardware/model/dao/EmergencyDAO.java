/*
 * Records emergency SMS and call events, each call adding a new document to emergencySMS or
 * emergencyCALL. The id joins epoch milliseconds, device id and class name, for example
 * 12345_dev1_EmergencySMS. The write result is only logged and is never reported back to the
 * caller.
 */
package com.bravofen.guardware.model.dao;

import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.EmergencyCall;
import com.bravofen.guardware.model.entity.EmergencySMS;
import com.bravofen.guardware.sdk.utils.LogUtil;

public class EmergencyDAO {

    public void saveSMS(final EmergencySMS emergencySMS) {
        DbContext.getInstance().getFirestore().collection("emergencySMS").document(System.currentTimeMillis() + "_" + emergencySMS.getDeviceId() + "_" + emergencySMS.getClass().getSimpleName())
                .set(emergencySMS)
                .addOnSuccessListener(aVoid -> LogUtil.e(emergencySMS.getClass().getSimpleName() + " save success."))
                .addOnFailureListener(e -> LogUtil.e(emergencySMS.getClass().getSimpleName() + " Error adding document " + e));

    }

    public void saveCALL(final EmergencyCall emergencyCall) {
        // Same id scheme as saveSMS; the two methods differ only in collection name and entity
        // type.
        DbContext.getInstance().getFirestore().collection("emergencyCALL").document(System.currentTimeMillis() + "_" + emergencyCall.getDeviceId() + "_" + emergencyCall.getClass().getSimpleName())
                .set(emergencyCall)
                .addOnSuccessListener(aVoid -> LogUtil.e(emergencyCall.getClass().getSimpleName() + " save success."))
                .addOnFailureListener(e -> LogUtil.e(emergencyCall.getClass().getSimpleName() + " Error adding document " + e));
    }
}
