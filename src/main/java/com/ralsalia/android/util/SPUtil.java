/*
 * Wraps one SharedPreferences file, named by the static PREFSNAME, with typed save, get and remove
 * helpers. PREFSNAME is shared state and must be set to a non-empty name before any call. Each
 * method opens the file in MODE_PRIVATE on every call instead of caching it. Writes go through an
 * Editor and apply(), so in-memory values change at once and the disk write happens in the
 * background. The class is marked for API 9, where apply() first appeared.
 */
package com.ralsalia.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import static android.os.Build.VERSION_CODES.GINGERBREAD;

/**
 * SharedPreferences 基础工具类<br>
 * 使用方法：<br>
 * 1、SPUtil.PREFSNAME = "prefs_name";<br>
 */
@SuppressWarnings("ConstantConditions")
@RequiresApi(api = GINGERBREAD)
public class SPUtil {
    @SuppressWarnings("unused")
    private static final String TAG = "SPUtil";
    /**
     * When this is null or empty, every public method throws NullPointerException. Changing it
     * sends all later calls to a different file.
     */
    public static String PREFSNAME;

    /**
     * Returns true when the name is unusable, which is the case the callers throw on.
     */
    private static boolean checkPrefsName() {
        return TextUtils.isEmpty(PREFSNAME);
    }

    /**
     * All keys are removed in one edit and committed together by a single apply. Keys not present
     * are ignored, and an empty argument list applies an empty edit.
     */
    public static void remove(Context context, String... keys) {
        if (checkPrefsName()) {
            throw new NullPointerException();
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(
                PREFSNAME, Context.MODE_PRIVATE).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }


    /**
     * Copies every Bundle entry into the file in one apply, choosing the putter from the runtime
     * type of each value.
     */
    public static void save(Context context, Bundle bundle) {
        if (checkPrefsName()) {
            throw new NullPointerException();
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(
                PREFSNAME, Context.MODE_PRIVATE).edit();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else {
                // Strings and every other type land here. Bundle.getString yields null for a
                // non-String value such as a Double, or for a null entry. SharedPreferences treats
                // a null string as removing that key.
                editor.putString(key, bundle.getString(key));
            }
        }
        editor.apply();
    }

    public static void save(Context context, String key, String value) {
        if (checkPrefsName()) {
            throw new NullPointerException();
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(
                PREFSNAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Java picks the save overload from the static type of value. save(ctx, "k", 5) lands on the
     * int version and save(ctx, "k", 5L) lands here, and each stores a different type under the
     * key.
     */
    public static void save(Context context, String key, long value) {
        if (checkPrefsName()) {
            throw new NullPointerException();
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(
                PREFSNAME, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void save(Context context, String key, float value) {
        if (checkPrefsName()) {
            throw new NullPointerException();
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(
                PREFSNAME, Context.MODE_PRIVATE).edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static void save(Context context, String key, boolean value) {
        if (checkPrefsName()) {
            throw new NullPointerException();
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(
                PREFSNAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void save(Context context, String key, int value) {
        if (checkPrefsName()) {
            throw new NullPointerException();
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(
                PREFSNAME, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Every get overload chooses its getter from the type of the default, which must match the
     * type saved. For example, a key saved with save(ctx, "k", 5) and read with get(ctx, "k", 0L)
     * calls getLong on an Integer and throws ClassCastException. A missing key returns
     * defaultValue.
     */
    public static int get(Context context, String key, int defaultValue) {
        if (checkPrefsName()) {
            throw new NullPointerException();
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREFSNAME, Context.MODE_PRIVATE);
        // Falls back to the default if no preferences object is returned.
        if (sharedPreferences == null) {
            return defaultValue;
        }
        return sharedPreferences.getInt(key, defaultValue);
    }

    public static float get(Context context, String key, float defaultValue) {
        if (checkPrefsName()) {
            throw new NullPointerException();
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREFSNAME, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return defaultValue;
        }
        return sharedPreferences.getFloat(key, defaultValue);
    }

    public static long get(Context context, String key, long defaultValue) {
        if (checkPrefsName()) {
            throw new NullPointerException();
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREFSNAME, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return defaultValue;
        }
        return sharedPreferences.getLong(key, defaultValue);
    }

    /**
     * A null default makes a missing key read as null.
     */
    public static String get(Context context, String key, String defaultValue) {
        if (checkPrefsName()) {
            throw new NullPointerException();
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREFSNAME, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return defaultValue;
        }
        return sharedPreferences.getString(key, defaultValue);
    }

    public static boolean get(Context context, String key, boolean defaultValue) {
        if (checkPrefsName()) {
            throw new NullPointerException();
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREFSNAME, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return defaultValue;
        }
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * Unlike get with a String default, a missing key yields the empty string here. Null comes
     * back only when no preferences object is returned.
     */
    public static String get(Context context, String key) {
        if (checkPrefsName()) {
            throw new NullPointerException();
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREFSNAME, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return null;
        }
        return sharedPreferences.getString(key, "");
    }
}
