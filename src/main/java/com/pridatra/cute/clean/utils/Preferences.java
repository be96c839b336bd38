/*
 * Lazily created singleton over the app's default SharedPreferences. init must run before any
 * other call, because every read, write and listener method goes through the static sContext that
 * init sets. Writes use apply, so the value is in memory at once and reaches disk in the
 * background.
 */
package com.pridatra.cute.clean.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences {

    private static Preferences instance;
    private static Context sContext;
    private SharedPreferences.OnSharedPreferenceChangeListener changeListener;
    private boolean isinit = false;

    /**
     * The constructor is public, so instances other than the one from get() can exist, but they
     * all share the static sContext.
     */
    public Preferences() {

    }

    public void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public void setChangeListener(SharedPreferences.OnSharedPreferenceChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public static Preferences get() {
        if (null == instance) {
            instance = new Preferences();
        }
        return instance;
    }

    /**
     * Registers only if setChangeListener ran first, and unregister must be given the same
     * listener object. SharedPreferences holds listeners weakly, so the changeListener field is
     * what keeps the listener alive.
     */
    public void registerPreference() {
        if (changeListener != null) {
            PreferenceManager.getDefaultSharedPreferences(sContext)
                    .registerOnSharedPreferenceChangeListener(changeListener);
        }
    }

    public void unRegisterPreference() {
        if (changeListener != null) {
            PreferenceManager.getDefaultSharedPreferences(sContext).unregisterOnSharedPreferenceChangeListener(
                    changeListener);
        }
    }

    /**
     * The ctx argument is ignored, and the stored application context is used instead.
     */
    public SharedPreferences getPreferences(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(sContext);
    }

    public void putInt(String key, int value) {
        getPreferences(sContext).edit()
                .putInt(key, value)
                .apply();
    }

    public void putLong(String key, long value) {
        getPreferences(sContext).edit()
                .putLong(key, value)
                .apply();
    }

    public void putBoolean(String key, boolean value) {
        getPreferences(sContext).edit()
                .putBoolean(key, value)
                .apply();
    }

    public void putString(String key, String value) {
        getPreferences(sContext).edit()
                .putString(key, value)
                .apply();
    }

    public int getInt(String key, int defValue) {
        return getPreferences(sContext).getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return getPreferences(sContext).getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPreferences(sContext).getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return getPreferences(sContext).getString(key, defValue);
    }

    /**
     * Commits a new editor that holds no changes, so it adds no values; each put method has
     * already applied its own edit.
     */
    public void commit() {
        getPreferences(sContext).edit().commit();
    }
}
