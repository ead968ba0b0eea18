/*
 * Watches two Realtime Database locations: the built-in .info/connected flag, which reports the
 * client's own connection state, and a top-level connect node. Each add method has a remove method
 * on the same path, and removal only works with the very listener object that was added.
 */
package com.bravofen.guardware.model.dao;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class ConnectionStatusFRDAO {
    public void addEventListener(ValueEventListener eventListener) {
        // Event fires whenever the Realtime Database connection state changes
        FirebaseDatabase.getInstance().getReference(".info/connected")
                .addValueEventListener(eventListener);
    }

    public void removeEventListener(ValueEventListener eventListener) {
        FirebaseDatabase.getInstance().getReference(".info/connected")
                .removeEventListener(eventListener);
    }

    public void addEventListenerConnect(ValueEventListener eventListener) {
        DatabaseReference connectedRef = FirebaseDatabase.getInstance().getReference().child("connect");
        // keepSynced keeps this node cached and synced even while no listener is attached.
        connectedRef.keepSynced(true);
        connectedRef.addValueEventListener(eventListener);
    }

    public void removeEventListenerConnect(ValueEventListener eventListener) {
        DatabaseReference connectedRef = FirebaseDatabase.getInstance().getReference().child("connect");
        // Sync is switched on here rather than off, so the node goes on syncing after the listener
        // is removed.
        connectedRef.keepSynced(true);
        connectedRef.removeEventListener(eventListener);
    }

}
