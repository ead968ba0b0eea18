/*
 * Each getter reads one key straight from the preferences, and each writer opens its own editor
 * for a single change and calls apply(), which updates the in-memory values at once and saves to
 * disk in the background. Several puts in a row therefore make several separate edits.
 */
package com.bravofen.guardware.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value store of the app's settings, kept in the private SharedPreferences file "settings".
 * A missing key reads as null for strings, -1 for numbers and false for booleans (unless the
 * caller gives its own default).
 */
public class Settings {

    private static final String PREFERENCES_NAME = "settings";

    private final SharedPreferences preferences;

    public Settings(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * A null value removes the key, so a later getString returns the default again.
     */
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * A stored -1 reads the same as a missing key, so callers cannot tell the two apart; the same
     * holds for getLong and getFloat.
     */
    public int getInt(String key) {
        return preferences.getInt(key, -1);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return preferences.getLong(key, -1);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public float getFloat(String key) {
        return preferences.getFloat(key, -1);
    }

    public void setFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
