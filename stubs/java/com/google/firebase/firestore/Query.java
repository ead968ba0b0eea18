// Stand-in for Cloud Firestore's Query: equality filters and a limit over one collection of the
// in-memory store, in document id order.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final String path;
    private final List<Object[]> filters; // {field, value}
    private final long limit;

    Query(String path) {
        this(path, new ArrayList<>(), Long.MAX_VALUE);
    }

    private Query(String path, List<Object[]> filters, long limit) {
        this.path = path;
        this.filters = filters;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Object[]> more = new ArrayList<>(filters);
        more.add(new Object[]{field, FirebaseFirestore.encode(value, 0)});
        return new Query(path, more, limit);
    }

    /**
     * Zero or a negative limit is accepted here and gives no documents, unlike Firestore, which
     * throws IllegalArgumentException for a limit that is not positive.
     */
    public Query limit(long limit) {
        return new Query(path, filters, limit);
    }

    public Task<QuerySnapshot> get() {
        List<DocumentChange> changes = new ArrayList<>();
        Map<String, Map<String, Object>> found;
        synchronized (FirebaseFirestore.DOCS) {
            found = matches();
        }
        for (Map.Entry<String, Map<String, Object>> e : found.entrySet())
            changes.add(new DocumentChange(DocumentChange.Type.ADDED, document(e.getKey(), e.getValue())));
        return Tasks.forResult(snapshot(found, changes));
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return FirebaseFirestore.watch(new Runnable() {
            private Map<String, Map<String, Object>> last;

            @Override
            public void run() {
                Map<String, Map<String, Object>> now = matches();
                List<DocumentChange> changes = new ArrayList<>();
                Map<String, Map<String, Object>> before = last == null ? new LinkedHashMap<>() : last;
                for (Map.Entry<String, Map<String, Object>> e : before.entrySet())
                    if (!now.containsKey(e.getKey()))
                        changes.add(new DocumentChange(DocumentChange.Type.REMOVED, document(e.getKey(), e.getValue())));
                for (Map.Entry<String, Map<String, Object>> e : now.entrySet()) {
                    Map<String, Object> old = before.get(e.getKey());
                    if (old == null || !old.equals(e.getValue()))
                        changes.add(new DocumentChange(old == null ? DocumentChange.Type.ADDED : DocumentChange.Type.MODIFIED,
                                document(e.getKey(), e.getValue())));
                }
                if (last != null && changes.isEmpty()) return;
                last = now;
                QuerySnapshot snapshot = snapshot(now, changes);
                FirebaseFirestore.deliver(this, () -> listener.onEvent(snapshot, null));
            }
        });
    }

    /** Matching documents, id to fields; the caller holds the store's lock. */
    private Map<String, Map<String, Object>> matches() {
        Map<String, Map<String, Object>> found = new LinkedHashMap<>();
        String prefix = path + "/";
        for (Map.Entry<String, Map<String, Object>> e
                : FirebaseFirestore.DOCS.subMap(prefix, prefix + Character.MAX_VALUE).entrySet()) {
            String id = e.getKey().substring(prefix.length());
            if (found.size() >= limit) break;
            if (id.indexOf('/') >= 0) continue;
            boolean match = true;
            for (Object[] filter : filters) {
                Object stored = FirebaseFirestore.field(e.getValue(), (String) filter[0]);
                // A null filter value never matches here, because the stored value must be
                // non-null, while Firestore's whereEqualTo(field, null) finds documents whose
                // field holds null.
                match &= stored != null && FirebaseFirestore.same(stored, filter[1]);
            }
            if (match) found.put(id, e.getValue());
        }
        return found;
    }

    private QueryDocumentSnapshot document(String id, Map<String, Object> data) {
        return new QueryDocumentSnapshot(path + "/" + id, data);
    }

    private QuerySnapshot snapshot(Map<String, Map<String, Object>> found, List<DocumentChange> changes) {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : found.entrySet()) documents.add(document(e.getKey(), e.getValue()));
        return new QuerySnapshot(documents, changes);
    }
}
