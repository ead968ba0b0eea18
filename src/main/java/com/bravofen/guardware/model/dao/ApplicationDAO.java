/*
 * Subscribes callers to live updates of four fixed documents in the application collection:
 * release, keyCodePtt, keyCodeSos and the one named by the LIGHT_VERSION constant. Each method
 * returns a ListenerRegistration, which the caller must keep and remove() to stop updates. The
 * listener first receives the current state and then each change. A missing document arrives as a
 * snapshot whose exists() is false.
 */
package com.bravofen.guardware.model.dao;

import com.bravofen.guardware.config.Constants;
import com.bravofen.guardware.model.DbContext;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.ListenerRegistration;

public class ApplicationDAO {

    public ListenerRegistration addReleaseEventListener(EventListener<DocumentSnapshot> eventListener) {
        return DbContext.getInstance().getFirestore()
                .collection("application").document("release").addSnapshotListener(eventListener);
    }

    public ListenerRegistration addKeyCodePttEventListener(EventListener<DocumentSnapshot> eventListener) {
        return DbContext.getInstance().getFirestore()
                .collection("application").document("keyCodePtt").addSnapshotListener(eventListener);
    }

    public ListenerRegistration addKeyCodeSosEventListener(EventListener<DocumentSnapshot> eventListener) {
        return DbContext.getInstance().getFirestore()
                .collection("application").document("keyCodeSos").addSnapshotListener(eventListener);
    }

    public ListenerRegistration addLightVersionEventListener(EventListener<DocumentSnapshot> eventListener) {
        return DbContext.getInstance().getFirestore()
                .collection("application").document(Constants.FIREBASE.URL.LIGHT_VERSION).addSnapshotListener(eventListener);
    }

}
