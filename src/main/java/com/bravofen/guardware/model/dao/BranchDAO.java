/*
 * Reads one branch document, stored at organization/organizationId/branch/branchId, either as a
 * live subscription or as a single fetch.
 */
package com.bravofen.guardware.model.dao;

import com.bravofen.guardware.model.DbContext;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.ListenerRegistration;

public class BranchDAO {
    /**
     * The caller stops updates by calling remove() on the returned registration; until then the
     * listener fires on every change.
     */
    public ListenerRegistration addEventListener(String organizationId, String branchId, EventListener<DocumentSnapshot> eventListener) {
        return DbContext.getInstance().getFirestore()
                .collection("organization").document(organizationId)
                .collection("branch").document(branchId)
                .addSnapshotListener(eventListener);
    }

    /**
     * The listener fires once, on success or failure, so it must check task.isSuccessful(). A
     * branch that does not exist still succeeds, with a snapshot whose exists() is false.
     */
    public void get(String organizationId, String branchId, OnCompleteListener<DocumentSnapshot> eventListener) {
        DbContext.getInstance().getFirestore()
                .collection("organization").document(organizationId)
                .collection("branch").document(branchId).get()
                .addOnCompleteListener(eventListener);
    }

}
