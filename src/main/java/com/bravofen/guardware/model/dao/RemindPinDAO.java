/*
 * Keeps one remindPin document per device. save merges the entity into the document named by its
 * device id, a listener watches a document by id, and remove deletes one. The same id must be used
 * across these calls to address one document.
 */
package com.bravofen.guardware.model.dao;

import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.RemindPin;
import com.bravofen.guardware.sdk.utils.LogUtil;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.SetOptions;

public class RemindPinDAO {
    /**
     * Merge lets repeated saves from one device update fields in place instead of piling up new
     * documents. Stored fields that the entity does not set are kept.
     */
    public void save(RemindPin remindPin) {
        DbContext.getInstance().getFirestore().collection("remindPin")
                .document(remindPin.getDeviceId())
                .set(remindPin, SetOptions.merge())
                .addOnSuccessListener(aVoid -> LogUtil.e(remindPin.getClass().getName() + " save success."))
                .addOnFailureListener(e -> LogUtil.e(remindPin.getClass().getSimpleName() + " Error adding document " + e));
    }

    public ListenerRegistration addEventListener(String id, EventListener<DocumentSnapshot> listener){
        return DbContext.getInstance().getFirestore()
                .collection("remindPin")
                .document(id)
                .addSnapshotListener(listener);
    }

    /**
     * No completion handler is attached, so a failed delete reaches neither the caller nor the
     * log.
     */
    public void remove(String id) {
        DbContext.getInstance().getFirestore().collection("remindPin")
                .document(id)
                .delete();
    }

}
