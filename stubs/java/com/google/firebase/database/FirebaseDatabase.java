// Stand-in for Firebase Realtime Database's FirebaseDatabase: one in-memory JSON tree shared by
// the process. Nodes are HashMaps, integral numbers Longs; an emptied node disappears, and
// ".info/connected" is whether the phone has a connected network, as Android reports it.
package com.google.firebase.database;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final Map<String, Object> ROOT = new HashMap<>();
    /** Value listeners: {path, listener, last value seen}. */
    private static final List<Object[]> WATCHES = new ArrayList<>();
    /** The context whose network changes the listeners of ".info/connected" hear. */
    private static Context watched;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(DatabaseReference.join("", path));
    }

    /** Empties the tree and drops every listener. */
    public static void clearAll() {
        synchronized (ROOT) {
            ROOT.clear();
            WATCHES.clear();
        }
    }

    /** A fresh copy of the value at path, or null. */
    static Object read(String path) {
        if (path.equals(".info/connected")) {
            NetworkInfo network = ((ConnectivityManager) FirebaseApp.getInstance().getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return network != null && network.isConnected();
        }
        synchronized (ROOT) {
            Object node = ROOT;
            for (String part : parts(path)) {
                if (!(node instanceof Map)) return null;
                node = ((Map<?, ?>) node).get(part);
            }
            return copy(node);
        }
    }

    /** Sets each path to its value (null removes it), then tells the listeners that see a change. */
    @SuppressWarnings("unchecked")
    static void write(Map<String, Object> values) {
        synchronized (ROOT) {
            for (Map.Entry<String, Object> e : values.entrySet()) {
                // Keys are not checked here for the characters . # $ [ ], which the library
                // rejects.
                String[] parts = parts(e.getKey());
                Object value = normalize(e.getValue());
                if (parts.length == 0) {
                    ROOT.clear();
                    if (value instanceof Map) ROOT.putAll((Map<String, Object>) value);
                    continue;
                }
                List<Map<String, Object>> chain = new ArrayList<>();
                Map<String, Object> node = ROOT;
                for (int i = 0; i < parts.length - 1; i++) {
                    chain.add(node);
                    if (!(node.get(parts[i]) instanceof Map)) node.put(parts[i], new HashMap<String, Object>());
                    node = (Map<String, Object>) node.get(parts[i]);
                }
                if (value == null) node.remove(parts[parts.length - 1]);
                else node.put(parts[parts.length - 1], value);
                for (int i = parts.length - 2; i >= 0 && node.isEmpty(); i--) {
                    chain.get(i).remove(parts[i]);
                    node = chain.get(i);
                }
            }
            for (Object[] watch : new ArrayList<>(WATCHES)) check(watch, false);
        }
    }

    static void addListener(String path, ValueEventListener listener) {
        synchronized (ROOT) {
            Context context = FirebaseApp.getInstance().getApplicationContext();
            if (path.equals(".info/connected") && watched != context) {
                watched = context;
                context.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        synchronized (ROOT) {
                            for (Object[] watch : new ArrayList<>(WATCHES)) check(watch, false);
                        }
                    }
                }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
            Object[] watch = {path, listener, null};
            WATCHES.add(watch);
            check(watch, true);
        }
    }

    static void removeListener(String path, ValueEventListener listener) {
        synchronized (ROOT) {
            WATCHES.removeIf(w -> w[0].equals(path) && w[1] == listener);
        }
    }

    /** Delivers the value at the watch's path on the main thread when it differs from the last one. */
    private static void check(Object[] watch, boolean first) {
        String path = (String) watch[0];
        Object now = read(path);
        if (!first && (now == null ? watch[2] == null : now.equals(watch[2]))) return;
        watch[2] = now;
        DataSnapshot snapshot = new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), now);
        Runnable action = () -> {
            boolean live;
            synchronized (ROOT) {
                live = WATCHES.contains(watch);
            }
            if (live) ((ValueEventListener) watch[1]).onDataChange(snapshot);
        };
        // Without a main looper the listener runs at once on the calling thread, inside the lock;
        // the library always delivers on the main thread.
        if (Looper.getMainLooper() == null) action.run();
        else new Handler(Looper.getMainLooper()).post(action);
    }

    private static String[] parts(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    /** What the tree keeps for a written value: HashMaps without empty children, Longs, Doubles. */
    private static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte)
            return ((Number) value).longValue();
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value instanceof Enum) return ((Enum<?>) value).name();
        if (value instanceof Map) {
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) out.put(String.valueOf(e.getKey()), child);
            }
            return out.isEmpty() ? null : out;
        }
        // A collection is kept as a List here, while the Realtime Database stores it as children
        // keyed by index.
        if (value instanceof Collection) {
            List<Object> out = new ArrayList<>();
            for (Object item : (Collection<?>) value) out.add(normalize(item));
            return out.isEmpty() ? null : out;
        }
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        // Unlike the library, which serializes plain objects through their getters and public
        // fields, any other type, such as a bean, throws here.
        throw new IllegalArgumentException("Unsupported value type: " + value.getClass().getName());
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object value) {
        if (value instanceof Map) {
            HashMap<String, Object> out = new HashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet())
                out.put(e.getKey(), copy(e.getValue()));
            return out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object item : (List<Object>) value) out.add(copy(item));
            return out;
        }
        return value;
    }
}
