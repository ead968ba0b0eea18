package com.bravofen.guardware.model.dao;

import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.sdk.utils.DeviceUtil;
import com.bravofen.guardware.sdk.utils.LogUtil;

public class TaskRecordDAO {

    /**
     * Accepts any Object, which Firestore maps through its public fields and getters. The id joins
     * millis, this device's serial and the runtime class name, so objects of different classes
     * saved in the same millisecond stay apart.
     */
    public void save(Object o) {
        DbContext.getInstance().getFirestore().collection("taskResult")
                .document(System.currentTimeMillis() + "_" + DeviceUtil.getSerialNumber() + "_" + o.getClass().getSimpleName())
                .set(o)
                .addOnSuccessListener(aVoid -> LogUtil.e(o.getClass().getSimpleName() + " save success."))
                .addOnFailureListener(e -> LogUtil.e(o.getClass().getSimpleName() + " Error adding document " + e));
    }
}
