/*
 * Keeps the top-level ongoingTask collection in step with tours in progress. A branch-filtered
 * live query reads them, and every write addresses the document named by the entity's recordId.
 * saveOnGoingTour creates or merges the whole entity, updateOnGoingTourJobList replaces only the
 * job list, and remove deletes the document. Firestore's update fails on a missing document, so
 * the job-list update works only after a save has created it.
 */
package com.bravofen.guardware.model.dao;

import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.OngoingTask;
import com.bravofen.guardware.sdk.utils.LogUtil;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;

public class OnGoingTaskDAO {
    /**
     * This collection sits at the top level rather than under an organization, so branchId alone
     * scopes the results.
     */
    public ListenerRegistration addOnGoingTaskListener(String branchId, EventListener<QuerySnapshot> listener){
        return DbContext.getInstance().getFirestore()
                .collection("ongoingTask")
                .whereEqualTo("branchId", branchId)
                .addSnapshotListener(listener);
    }

    /**
     * SetOptions.merge creates the document if needed and keeps stored fields that the entity does
     * not set.
     */
    public void saveOnGoingTour(OngoingTask entity){
        DbContext.getInstance().getFirestore()
                .collection("ongoingTask")
                .document(entity.recordId).set(entity, SetOptions.merge())
                .addOnSuccessListener(aVoid -> LogUtil.e(entity.getClass().getSimpleName() + " save success."))
                .addOnFailureListener(e -> LogUtil.e(entity.getClass().getSimpleName() + " Error adding document " + e));
    }

    /**
     * update() rewrites only ongoingTaskJobs. If no document exists yet at recordId, it fails, and
     * that failure is only logged.
     */
    public void updateOnGoingTourJobList(OngoingTask entity){
        DbContext.getInstance().getFirestore()
                .collection("ongoingTask")
                .document(entity.recordId)
                .update("ongoingTaskJobs", entity.ongoingTaskJobs)
                .addOnSuccessListener(aVoid -> LogUtil.e(entity.getClass().getSimpleName() + " save success."))
                .addOnFailureListener(e -> LogUtil.e(entity.getClass().getSimpleName() + " Error adding document " + e));
    }

    /**
     * Firestore reports success even when the document did not exist, so the success log does not
     * prove a record was present.
     */
    public void remove(OngoingTask entity){
        DbContext.getInstance().getFirestore()
                .collection("ongoingTask")
                .document(entity.recordId)
                .delete()
                .addOnSuccessListener(aVoid -> LogUtil.e("remove OngoingTask save success."))
                .addOnFailureListener(e -> LogUtil.e(entity.getClass().getSimpleName() + " Error adding document " + e));
    }

}
