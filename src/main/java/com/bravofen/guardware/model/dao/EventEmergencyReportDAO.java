/*
 * Writes emergency event reports to the top-level eventEmergencyReport collection, one new
 * document per call. The outcome is logged and not passed back to the caller.
 */
package com.bravofen.guardware.model.dao;

import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.EventEmergencyReport;
import com.bravofen.guardware.sdk.utils.LogUtil;

public class EventEmergencyReportDAO {

    /**
     * The id joins current millis, device id and runtime class name, so it is unique per device
     * only down to the millisecond. set() replaces any document already at that id.
     */
    public void save(EventEmergencyReport eventEmergencyReport) {
        DbContext.getInstance().getFirestore().collection("eventEmergencyReport")
                .document(System.currentTimeMillis() + "_" + eventEmergencyReport.getDeviceId() + "_" + eventEmergencyReport.getClass().getSimpleName())
                .set(eventEmergencyReport)
                .addOnSuccessListener(aVoid -> LogUtil.e(eventEmergencyReport.getClass().getSimpleName() + " save success."))
                .addOnFailureListener(e -> LogUtil.e(eventEmergencyReport.getClass().getSimpleName() + " Error adding document " + e));
    }
}
