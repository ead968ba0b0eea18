/*
 * Reads one organization document by id. It can be read either as a live listener that receives
 * the document on every change or as a single fetch whose result goes to an OnCompleteListener.
 */
package com.bravofen.guardware.model.dao;

import com.bravofen.guardware.model.DbContext;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.ListenerRegistration;

public class OrganizationDAO {

    /**
     * The organizationId argument is the organization document id. The listener fires on every
     * change to that single document.
     */
    public ListenerRegistration addEventListener(String organizationId, EventListener<DocumentSnapshot> listener){
        return DbContext.getInstance().getFirestore()
                .collection("organization")
                .document(organizationId)
                .addSnapshotListener(listener);
    }

    /**
     * Completion fires for success and failure alike, so the callback must check
     * task.isSuccessful() before using the snapshot. It must also check exists(), because an
     * unknown id still succeeds.
     */
    public void getOrganization(String organizationId, OnCompleteListener<DocumentSnapshot> onCompleteListener){
        DbContext.getInstance().getFirestore()
                .collection("organization")
                .document(organizationId)
                .get()
                .addOnCompleteListener(onCompleteListener);
    }
}
