package com.bravofen.guardware.model.dao;

import com.bravofen.guardware.model.DbContext;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.ListenerRegistration;

public class OrganizationDAO {

    /**
     * The branchId argument is used as the organization document id. The listener fires on every
     * change to that single document.
     */
    public ListenerRegistration addEventListener(String branchId, EventListener<DocumentSnapshot> listener){
        return DbContext.getInstance().getFirestoreDocumentReference()
                .collection("organization")
                .document(branchId)
                .addSnapshotListener(listener);
    }

    /**
     * One-off read of the same document. A missing document completes with exists() false.
     */
    public void getOrganization(String branchId, OnCompleteListener<DocumentSnapshot> onCompleteListener){
        DbContext.getInstance().getFirestoreDocumentReference()
                .collection("organization")
                .document(branchId)
                .get()
                .addOnCompleteListener(onCompleteListener);
    }
}
