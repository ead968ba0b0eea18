/*
 * Appends session events to the top-level sessionEvent collection, one document per call. The
 * outcome is logged, not returned.
 */
package com.bravofen.guardware.model.dao;

import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.SessionEvent;
import com.bravofen.guardware.sdk.utils.LogUtil;

public class SessionEventDAO {
    /**
     * deviceId is read as a field, not through a getter. The id <millis>_<deviceId>_<class name>
     * repeats only if one device saves twice in the same millisecond.
     */
    public void save(SessionEvent sessionEvent) {
        DbContext.getInstance().getFirestore().collection("sessionEvent")
                .document(System.currentTimeMillis() + "_" + sessionEvent.deviceId + "_" + sessionEvent.getClass().getSimpleName())
                .set(sessionEvent)
                .addOnSuccessListener(aVoid -> LogUtil.e(sessionEvent.getClass().getSimpleName() + " save success."))
                .addOnFailureListener(e -> LogUtil.e(sessionEvent.getClass().getSimpleName() + " Error adding document " + e));
    }
}
