// Stand-in for Firebase Realtime Database's DataSnapshot: the value at one node of the tree.
// getValue(Class) maps a node onto a bean through its public setters and fields.
package com.google.firebase.database;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {
    private static final Gson GSON = new Gson();
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** A fresh copy: HashMap for a node with children, Long/Double/String/Boolean for a leaf. */
    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    public <T> T getValue(Class<T> valueType) {
        if (value == null) return null;
        Object copy = getValue();
        if (valueType.isInstance(copy)) return valueType.cast(copy);
        if (!(value instanceof Map)) return valueType.cast(convert(value, valueType));
        try {
            T bean = valueType.getDeclaredConstructor().newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                String name = String.valueOf(e.getKey());
                Method setter = null;
                for (Method m : valueType.getMethods())
                    if (m.getParameterCount() == 1 && m.getName().equalsIgnoreCase("set" + name)) setter = m;
                if (setter != null) {
                    setter.invoke(bean, convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                for (Field f : valueType.getFields())
                    if (f.getName().equals(name)) f.set(bean, convert(e.getValue(), f.getGenericType()));
            }
            return bean;
        } catch (ReflectiveOperationException ex) {
            // The library throws DatabaseException for a value it cannot map; this stub throws
            // IllegalArgumentException.
            throw new IllegalArgumentException("Could not map " + key + " to " + valueType.getName(), ex);
        }
    }

    /** The child nodes, in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        // Keys sort as plain strings, so "10" comes before "2", whereas Firebase puts integer-like
        // keys first in numeric order.
        if (value instanceof Map)
            for (Map.Entry<?, ?> e : new TreeMap<>((Map<?, ?>) value).entrySet())
                children.add(new DataSnapshot(String.valueOf(e.getKey()), e.getValue()));
        return children;
    }

    private static Object convert(Object value, Type type) {
        return type instanceof Class && ((Class<?>) type).isInstance(value) ? value : GSON.fromJson(GSON.toJson(value), type);
    }
}
