/*
 * Small data helpers: converting a parameter map into a typed model through Gson, and ordering a
 * map by its values.
 */
package com.bravofen.guardware.sdk.utils;

import com.google.gson.Gson;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class DataUtil {


    /**
     * Serializes the map to JSON and parses it back as the target type, so map keys are matched to
     * the type's JSON field names.
     */
    public static <T> T getModelData(Map<String, Object> params, Class<T> type) {
        return new Gson().fromJson(new Gson().toJson(params), type);
    }

    /**
     * The comparator never returns 0, so keys with equal values are all kept, sorted by ascending
     * value.
     */
    public static <K, V extends Comparable<V>> Map<K, V> sortByValues(final Map<K, V> map) {
        Comparator<K> valueComparator =
                (k1, k2) -> {
                    int compare =
                            map.get(k1).compareTo(map.get(k2));
                    if (compare == 0) {
                        return 1;
                    } else {
                        return compare;
                    }
                };

        Map<K, V> sortedByValues =
                new TreeMap<K, V>(valueComparator);
        sortedByValues.putAll(map);
        return sortedByValues;
    }


}
