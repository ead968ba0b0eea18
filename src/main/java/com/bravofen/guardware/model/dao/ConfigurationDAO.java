/*
 * Watches the branch configuration document, whose id is always default, at
 * organization/organizationId/branch/branchId/configuration. Updates continue until the caller
 * removes the returned registration.
 */
package com.bravofen.guardware.model.dao;

import com.bravofen.guardware.model.DbContext;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.ListenerRegistration;

public class ConfigurationDAO {
    public ListenerRegistration addEventListener(String organizationId, String branchId, EventListener<DocumentSnapshot> eventListener) {
        return DbContext.getInstance().getFirestore()
                .collection("organization").document(organizationId)
                .collection("branch").document(branchId)
                .collection("configuration").document("default")
                .addSnapshotListener(eventListener);
    }
}
