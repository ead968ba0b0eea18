/*
 * Reads a device document at device/deviceId, either once through getDevice or continuously
 * through addEventListener.
 */
package com.bravofen.guardware.model.dao;

import com.bravofen.guardware.model.DbContext;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.ListenerRegistration;

public class DeviceDAO {
    /**
     * The listener fires once, on success or failure. An unknown deviceId gives a successful task
     * with a snapshot whose exists() is false.
     */
    public void getDevice(String deviceId, OnCompleteListener<DocumentSnapshot> eventListener) {
        DbContext.getInstance().getFirestore()
                .collection("device").document(deviceId)
                .get()
                .addOnCompleteListener(eventListener);
    }

    /**
     * Keep the returned registration and call remove() on it to stop receiving changes.
     */
    public ListenerRegistration addEventListener(String deviceId, EventListener<DocumentSnapshot> snapshotListener) {
        return DbContext.getInstance().getFirestore()
                .collection("device").document(deviceId).addSnapshotListener(snapshotListener);
    }
}
