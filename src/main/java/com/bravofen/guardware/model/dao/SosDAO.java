/*
 * Sends SOS entities to the top-level sos collection and reports the result through an optional
 * callback. The callback is held in a field, so one listener covers every save made through the
 * same instance.
 */
package com.bravofen.guardware.model.dao;

import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.Sos;
import com.bravofen.guardware.sdk.utils.LogUtil;

public class SosDAO {

    /**
     * Read when a write completes rather than when save is called, so a listener set or replaced
     * in between receives that result. While it is null, outcomes are only logged.
     */
    OnListener onListener;

    public void save(Sos sosDM) {
        DbContext.getInstance().getFirestore().collection("sos")
                .document(System.currentTimeMillis() + "_" + sosDM.getDeviceId() + "_" + sosDM.getClass().getSimpleName())
                .set(sosDM)
                .addOnSuccessListener(aVoid -> {
                    LogUtil.e(sosDM.getClass().getSimpleName() + " save success.");
                    // On success onSend receives true with an empty message. On failure it
                    // receives false with the exception's message.
                    if(onListener != null)
                        onListener.onSend(true, "");
                })
                .addOnFailureListener(e -> {
                    LogUtil.e(sosDM.getClass().getSimpleName() + " Error adding document " + e);
                    if(onListener != null)
                        onListener.onSend(false, e.getMessage());
                });
    }

    public void setOnListener(OnListener listener){
        this.onListener = listener;
    }

    public interface OnListener{
        void onSend(boolean success, String message);
    }

}
