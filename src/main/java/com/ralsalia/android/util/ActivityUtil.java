/*
 * Keeps a static registry of activities keyed by class, so other code can look them up, test
 * whether they are alive, or finish them all. Activities register with add and unregister with
 * remove, and removeAll finishes every registered one and empties the map. The class also wraps
 * activity starts with transition animations and adds fragments in a committed transaction.
 */
package com.ralsalia.android.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ActivityUtil {

    /**
     * The LinkedHashMap keeps insertion order, so removeAll finishes activities in the order they
     * were first added. Each class holds at most one activity, and a later add for the same class
     * replaces the earlier instance.
     */
    private static HashMap<Class<?>, Activity> activities = new LinkedHashMap<>();

    ActivityUtil() {
    }

    public static void add(Activity activity, Class<?> clazz) {
        activities.put(clazz, activity);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static <T extends Activity> boolean isExist(Class<T> clazz) {
        Activity activity = ActivityUtil.get(clazz);
        return !(activity == null || activity.isFinishing() || activity.isDestroyed());
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T get(Class<T> clazz) {
        return (T) activities.get(clazz);
    }

    public static void remove(Activity activity) {
        // The removal key is the activity's runtime class, so an activity added under some other
        // class key stays in the map.
        if (activities.containsValue(activity)) {
            activities.remove(activity.getClass());
        }
    }

    public static void removeAll() {
        // Activities that are already finishing are skipped rather than finished a second time,
        // and the map is emptied afterwards in every case.
        if (null != activities && activities.size() > 0) {
            for (Map.Entry<Class<?>, Activity> entry : activities.entrySet()) {
                if (!entry.getValue().isFinishing()) {
                    entry.getValue().finish();
                }
            }
            activities.clear();
        }
    }

    public static void startActivity(Context context, Intent intent, int enter, int exit) {
        // The context must be an Activity; otherwise the cast throws ClassCastException after the
        // new activity has already been started.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(enter, exit);
    }

    public static void startActivityForResult(Activity context, Intent intent, int requestCode, int enter, int exit) {
        context.startActivityForResult(intent, requestCode);
        context.overridePendingTransition(enter, exit);
    }

    public static void addFragment(@NonNull FragmentManager fragmentManager, int layoutResId, @NonNull Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(layoutResId, fragment);
        transaction.commit();
    }
}
