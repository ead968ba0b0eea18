/*
 * Watches an organization's event and judicialEvents subcollections and writes event reports to
 * the top-level eventReports and judicialEventReport collections. Listener methods return the
 * registration the caller removes to stop updates. Report writes return nothing, and their outcome
 * only goes to the log.
 */
package com.bravofen.guardware.model.dao;

import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.EventReport;
import com.bravofen.guardware.sdk.utils.LogUtil;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;

public class EventDAO {

    /**
     * No filter is applied, so each snapshot carries every document in organization/{id}/event.
     * The judicial variant below follows the same pattern.
     */
    public ListenerRegistration addEventListener(String id, EventListener<QuerySnapshot> listener){
       return DbContext.getInstance().getFirestore()
                .collection("organization")
                .document(id)
                .collection("event")
                .addSnapshotListener(listener);
    }

    public ListenerRegistration addJudicialEventListener(String id, EventListener<QuerySnapshot> listener){
        return DbContext.getInstance().getFirestore()
                .collection("organization")
                .document(id)
                .collection("judicialEvents")
                .addSnapshotListener(listener);
    }



    /**
     * The document id is <millis>_<deviceId>_<runtime class name>, so a subclass of EventReport
     * contributes its own simple name. set() overwrites, so two reports of the same class from one
     * device in the same millisecond keep only the later one.
     */
    public void sendEventReport(EventReport entity) {
        DbContext.getInstance().getFirestore().collection("eventReports")
                .document(System.currentTimeMillis() + "_" + entity.getDeviceId() + "_" + entity.getClass().getSimpleName())
                .set(entity)
                .addOnSuccessListener(aVoid -> LogUtil.e(entity.getClass().getSimpleName() + " save success."))
                .addOnFailureListener(e -> LogUtil.e(entity.getClass().getSimpleName() + " Error adding document " + e));
    }


    /**
     * Uses the same id scheme as sendEventReport, but writes into judicialEventReport. Its failure
     * log omits the class name.
     */
    public void sendJudicialEventReport(EventReport entity) {
        DbContext.getInstance().getFirestore().collection("judicialEventReport")
                .document(System.currentTimeMillis() + "_" + entity.getDeviceId() + "_" + entity.getClass().getSimpleName())
                .set(entity)
                .addOnSuccessListener(aVoid -> LogUtil.e(entity.getClass().getSimpleName() + "JUDICIAL_EVENT_REPORT save success."))
                .addOnFailureListener(e -> LogUtil.e("JUDICIAL_EVENT_REPORT Error adding document " + e));
    }


}
