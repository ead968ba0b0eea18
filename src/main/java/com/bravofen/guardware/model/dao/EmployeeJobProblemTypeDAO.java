/*
 * Watches every document in organization/orgId/jobProblemType. The listener receives the full set
 * at once and again after any change, until the returned registration is removed.
 */
package com.bravofen.guardware.model.dao;

import com.bravofen.guardware.model.DbContext;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;

public class EmployeeJobProblemTypeDAO {
    public ListenerRegistration addEventListener(String orgId, EventListener<QuerySnapshot> eventListener) {
        return DbContext.getInstance().getFirestore()
                .collection("organization").document(orgId)
                .collection("jobProblemType")
                .addSnapshotListener(eventListener);
    }

}
