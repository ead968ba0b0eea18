// Stand-in for Cloud Firestore's FirebaseFirestore: one in-memory database shared by the process.
// Stored documents are never changed in place: each write puts a new map. Values are kept as
// Firestore keeps them: Long, Double, String, Boolean, Date, GeoPoint, HashMap and ArrayList.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    /** Document path ("a/b/c/d") to its fields, sorted so a collection lists in id order. */
    static final TreeMap<String, Map<String, Object>> DOCS = new TreeMap<>();
    /** Live snapshot listeners; each one re-reads after every write. */
    static final List<Runnable> WATCHES = new ArrayList<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }

    /** Removes every document and stops every snapshot listener. */
    public static void clearAll() {
        synchronized (DOCS) {
            DOCS.clear();
            WATCHES.clear();
        }
    }

    /** Stores data at path (null deletes it) and lets the listeners see the change. */
    static void write(String path, Map<String, Object> data) {
        synchronized (DOCS) {
            if (data == null) DOCS.remove(path);
            else DOCS.put(path, data);
            for (Runnable watch : new ArrayList<>(WATCHES)) watch.run();
        }
    }

    /** Adds a live listener (it runs at once, then after every write) and returns its remover. */
    static ListenerRegistration watch(Runnable watch) {
        synchronized (DOCS) {
            WATCHES.add(watch);
            watch.run();
        }
        return () -> {
            synchronized (DOCS) {
                WATCHES.remove(watch);
            }
        };
    }

    /** Runs action on the main thread, unless the listener was removed meanwhile. */
    static void deliver(Runnable watch, Runnable action) {
        Runnable checked = () -> {
            boolean live;
            synchronized (DOCS) {
                live = WATCHES.contains(watch);
            }
            if (live) action.run();
        };
        if (Looper.getMainLooper() == null) checked.run();
        else new Handler(Looper.getMainLooper()).post(checked);
    }

    /** Converts a value the app writes into what the store keeps (FieldValue.delete() stays). */
    static Object encode(Object value, int depth) {
        if (depth > 500) throw new IllegalArgumentException("Exceeded maximum depth of 500");
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Date || value instanceof GeoPoint) return value;
        if (value instanceof FieldValue) return ((FieldValue) value).isDelete() ? value : new Date();
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte)
            return ((Number) value).longValue();
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value instanceof Enum) return ((Enum<?>) value).name();
        Map<String, Object> out = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                out.put(String.valueOf(e.getKey()), encode(e.getValue(), depth + 1));
            return out;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) list.add(encode(item, depth + 1));
            return list;
        }
        try {
            for (Field f : value.getClass().getFields())
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers()))
                    out.put(f.getName(), encode(f.get(value), depth + 1));
            for (Method m : value.getClass().getMethods()) {
                String name = m.getName();
                int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                if (prefix == 0 || name.length() == prefix || m.getParameterCount() > 0
                        || Modifier.isStatic(m.getModifiers()) || m.getReturnType() == void.class
                        || m.getDeclaringClass() == Object.class) continue;
                char[] chars = name.substring(prefix).toCharArray();
                for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++)
                    chars[i] = Character.toLowerCase(chars[i]);
                m.setAccessible(true);
                out.put(new String(chars), encode(m.invoke(value), depth + 1));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not serialize " + value.getClass().getName(), e);
        }
        return out;
    }

    /** Writes changes into target: nested maps merge, FieldValue.delete() removes the key. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> merge(Map<String, Object> target, Map<String, Object> changes) {
        for (Map.Entry<String, Object> e : changes.entrySet()) {
            Object value = e.getValue();
            if (value instanceof FieldValue) {
                target.remove(e.getKey());
            } else if (value instanceof Map) {
                Object old = target.get(e.getKey());
                target.put(e.getKey(), merge(old instanceof Map ? copy((Map<String, Object>) old) : new HashMap<>(),
                        (Map<String, Object>) value));
            } else {
                target.put(e.getKey(), value);
            }
        }
        return target;
    }

    /** A fresh mutable copy, nested maps and lists included. */
    @SuppressWarnings("unchecked")
    static <T> T copy(T value) {
        if (value instanceof Map) {
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet())
                out.put(e.getKey(), copy(e.getValue()));
            return (T) out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object item : (List<Object>) value) out.add(copy(item));
            return (T) out;
        }
        if (value instanceof Date) return (T) new Date(((Date) value).getTime());
        return value;
    }

    /** Field by dotted path, or null. */
    static Object field(Map<String, Object> data, String path) {
        Object value = data;
        for (String part : path.split("\\.")) {
            if (!(value instanceof Map)) return null;
            value = ((Map<?, ?>) value).get(part);
        }
        return value;
    }

    /** Equality as a query sees it: numbers compare by value (5 == 5L == 5.0). */
    static boolean same(Object a, Object b) {
        if (a instanceof Long && b instanceof Long) return a.equals(b);
        if (a instanceof Number && b instanceof Number)
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        return Objects.equals(a, b);
    }
}
