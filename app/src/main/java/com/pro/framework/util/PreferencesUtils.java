/*
 * Thin wrappers over SharedPreferences opened from the application context. Every write uses
 * apply(), so a later read in the same process already sees the new value while the disk copy may
 * lag behind.
 */
package com.pro.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pro.framework.FApplication;

/**
 * SharedPreferences access by file: each PreferenceType is one preferences file; the overloads
 * without a type use DEFAULT.
 */
public class PreferencesUtils {

    public enum PreferenceType {
        DEFAULT, USER
    }

    private static SharedPreferences get(PreferenceType type) {
        // The file name is "pref_" plus the lower-cased enum name, so USER maps to pref_user;
        // renaming a constant points it at a different, empty file.
        return FApplication.getFApplication().getSharedPreferences("pref_" + type.name().toLowerCase(), Context.MODE_PRIVATE);
    }

    public static String getStringPreferences(PreferenceType type, String key, String defValue) {
        return get(type).getString(key, defValue);
    }

    public static String getStringPreferences(String key, String defValue) {
        return getStringPreferences(PreferenceType.DEFAULT, key, defValue);
    }

    public static void setStringPreferences(PreferenceType type, String key, String value) {
        get(type).edit().putString(key, value).apply();
    }

    public static void setStringPreferences(String key, String value) {
        setStringPreferences(PreferenceType.DEFAULT, key, value);
    }

    /**
     * Boolean values are read and written only in the DEFAULT file.
     */
    public static boolean getBooleanPreferences(String key, boolean defValue) {
        return get(PreferenceType.DEFAULT).getBoolean(key, defValue);
    }

    public static void setBooleanPreferences(String key, boolean value) {
        get(PreferenceType.DEFAULT).edit().putBoolean(key, value).apply();
    }

    public static void remove(PreferenceType type, String key) {
        get(type).edit().remove(key).apply();
    }
}
