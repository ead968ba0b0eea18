// Stand-in for Cloud Firestore's FieldValue: markers written in place of a value.
// serverTimestamp() is stored as the write time (a java.util.Date); delete() removes the field.
package com.google.firebase.firestore;

public class FieldValue {
    private final boolean delete;

    private FieldValue(boolean delete) {
        this.delete = delete;
    }

    public static FieldValue serverTimestamp() {
        return new FieldValue(false);
    }

    public static FieldValue delete() {
        return new FieldValue(true);
    }

    boolean isDelete() {
        return delete;
    }
}
