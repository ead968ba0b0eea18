/*
 * Provides a live feed of one organization's holiday documents that belong to a given customer.
 */
package com.bravofen.guardware.model.dao;

import com.bravofen.guardware.model.DbContext;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;

public class HolidayDAO {

    /**
     * customerId must match exactly. Snapshots keep arriving, each with the full matching set,
     * until the returned registration is removed.
     */
    public ListenerRegistration addEventListener(String companyId, String customerId, EventListener<QuerySnapshot> listener){
       return DbContext.getInstance().getFirestore()
                .collection("organization")
                .document(companyId)
                .collection("holiday")
                .whereEqualTo("customerId", customerId)
                .addSnapshotListener(listener);
    }
}
