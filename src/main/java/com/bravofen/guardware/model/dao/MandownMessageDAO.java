/*
 * Stores EmergencySMS entities in the top-level mandownMessage collection, one document per call.
 * Success or failure only goes to the log.
 */
package com.bravofen.guardware.model.dao;

import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.EmergencySMS;
import com.bravofen.guardware.sdk.utils.LogUtil;

public class MandownMessageDAO {

    /**
     * The id is <millis>_<deviceId>_<runtime class name>. A second save from the same device
     * within the same millisecond overwrites the first.
     */
    public void save(EmergencySMS emergencySMS) {
        DbContext.getInstance().getFirestore().collection("mandownMessage")
                .document(System.currentTimeMillis() + "_" + emergencySMS.getDeviceId() + "_" + emergencySMS.getClass().getSimpleName())
                .set(emergencySMS)
                .addOnSuccessListener(aVoid -> LogUtil.e(emergencySMS.getClass().getSimpleName() + " save success."))
                .addOnFailureListener(e -> LogUtil.e(emergencySMS.getClass().getSimpleName() + " Error adding document " + e));
    }
}
