// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    static String join(String parent, String child) {
        StringBuilder out = new StringBuilder(parent);
        for (String part : child.split("/"))
            if (!part.isEmpty()) out.append(out.length() == 0 ? "" : "/").append(part);
        return out.toString();
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(join(path, pathString));
    }

    /** The whole tree is local already, so there is nothing to keep in sync. */
    public void keepSynced(boolean keepSynced) {
    }

    /** The listener gets the current value at once, then each change (on the main thread). */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.addListener(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.removeListener(path, listener);
    }

    public Task<Void> setValue(Object value) {
        FirebaseDatabase.write(Collections.singletonMap(path, value));
        return Tasks.forResult(null);
    }

    /** Sets each child path given (relative to this one); other children stay. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String, Object> values = new HashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) values.put(join(path, e.getKey()), e.getValue());
        FirebaseDatabase.write(values);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
