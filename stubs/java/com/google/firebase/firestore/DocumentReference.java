// Stand-in for Cloud Firestore's DocumentReference: one document path in the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class DocumentReference {
    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(path + "/" + collectionPath);
    }

    /**
     * The returned task is already complete, since the read happens right here under the store's
     * lock, unlike Firestore, where get() finishes asynchronously.
     */
    public Task<DocumentSnapshot> get() {
        synchronized (FirebaseFirestore.DOCS) {
            return Tasks.forResult(new DocumentSnapshot(path, FirebaseFirestore.DOCS.get(path)));
        }
    }

    public Task<Void> set(Object data) {
        FirebaseFirestore.write(path, FirebaseFirestore.merge(new HashMap<>(), fields(data)));
        return Tasks.forResult(null);
    }

    public Task<Void> set(Object data, SetOptions options) {
        if (!options.merge) return set(data);
        Map<String, Object> fields = fields(data);
        synchronized (FirebaseFirestore.DOCS) {
            Map<String, Object> old = FirebaseFirestore.DOCS.get(path);
            FirebaseFirestore.write(path, FirebaseFirestore.merge(
                    old == null ? new HashMap<>() : FirebaseFirestore.copy(old), fields));
        }
        return Tasks.forResult(null);
    }

    /** Changes the given fields (dotted names reach into maps); fails when there is no document. */
    @SuppressWarnings("unchecked")
    public Task<Void> update(Map<String, Object> data) {
        Map<String, Object> fields = fields(data);
        synchronized (FirebaseFirestore.DOCS) {
            Map<String, Object> old = FirebaseFirestore.DOCS.get(path);
            if (old == null)
                return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
            Map<String, Object> doc = FirebaseFirestore.copy(old);
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                String[] parts = e.getKey().split("\\.");
                Map<String, Object> parent = doc;
                for (int i = 0; i < parts.length - 1; i++) {
                    if (!(parent.get(parts[i]) instanceof Map)) parent.put(parts[i], new HashMap<String, Object>());
                    parent = (Map<String, Object>) parent.get(parts[i]);
                }
                String last = parts[parts.length - 1];
                if (e.getValue() instanceof FieldValue) parent.remove(last);
                else parent.put(last, e.getValue());
            }
            FirebaseFirestore.write(path, doc);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> data = new HashMap<>();
        data.put(field, value);
        // An unpaired last argument is silently dropped here, while Firestore throws
        // IllegalArgumentException when the extra fields and values are not in pairs.
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2)
            data.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        return update(data);
    }

    public Task<Void> delete() {
        FirebaseFirestore.write(path, null);
        return Tasks.forResult(null);
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return FirebaseFirestore.watch(new Runnable() {
            private boolean first = true;
            private Map<String, Object> last;

            @Override
            public void run() {
                Map<String, Object> now = FirebaseFirestore.DOCS.get(path);
                if (!first && Objects.equals(now, last)) return;
                first = false;
                last = now;
                DocumentSnapshot snapshot = new DocumentSnapshot(path, now);
                FirebaseFirestore.deliver(this, () -> listener.onEvent(snapshot, null));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> fields(Object data) {
        Object encoded = FirebaseFirestore.encode(data, 0);
        if (!(encoded instanceof Map))
            throw new IllegalArgumentException("Invalid document data: " + data);
        return (Map<String, Object>) encoded;
    }
}
