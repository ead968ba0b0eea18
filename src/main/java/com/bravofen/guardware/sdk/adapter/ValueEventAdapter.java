/*
 * Abstract no-op Firebase ValueEventListener, letting subclasses override only onDataChange or
 * onCancelled; database errors are silently dropped unless onCancelled is overridden.
 */
package com.bravofen.guardware.sdk.adapter;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public abstract class ValueEventAdapter implements ValueEventListener {

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
}
