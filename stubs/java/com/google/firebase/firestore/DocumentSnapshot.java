// Stand-in for Cloud Firestore's DocumentSnapshot: one document as read from the in-memory store.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final String path;
    private final Map<String, Object> data;

    DocumentSnapshot(String path, Map<String, Object> data) {
        this.path = path;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** A fresh mutable copy of the fields, or null when the document does not exist. */
    public Map<String, Object> getData() {
        return FirebaseFirestore.copy(data);
    }
}
