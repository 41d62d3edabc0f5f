/*
 * Reads text assets and manifest meta-data values for the application, the current activity, and
 * given receiver and service classes. Each meta-data getter asks PackageManager for the
 * component's info with GET_META_DATA and passes its Bundle to getMetaValue, which turns any
 * stored value into a String. A component that cannot be found is printed and yields null, as does
 * a key that is missing.
 */
package com.ralsalia.android.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DataUtil {

    /** 组件的 meta-data 值；没有 meta-data 或没有该键时为 null */
    private static String getMetaValue(Bundle metaData, String key) {
        Object object = metaData == null ? null : metaData.get(key);
        // String.valueOf also converts non-string meta-data, so an integer 3 becomes "3" and a
        // boolean true becomes "true".
        return object == null ? null : String.valueOf(object);
    }

    public static String getAsset(Context context, String name) {
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager manager = context.getAssets();
            // try-with-resources closes the reader and the asset stream even when reading fails
            // partway. Bytes are decoded with the default charset because no charset is given.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(manager.open(name)))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line endings and each line gets '\n' back. So CRLF input
                    // comes out with LF endings, and any non-empty asset ends with a newline.
                    builder.append(line).append('\n');
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On a missing asset or a read error, the text read so far is returned, possibly an empty
        // string.
        return builder.toString();
    }

    public static String getApplication(Context context, String key) {
        PackageManager packageManager = context.getPackageManager();
        String packName = context.getPackageName();
        String value = null;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packName, PackageManager.GET_META_DATA);
            value = getMetaValue(applicationInfo.metaData, key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getActivity(Activity activity, String key) {
        PackageManager packageManager = activity.getPackageManager();
        // The lookup uses this activity's own component name, so the key must be declared inside
        // that activity's manifest element.
        ComponentName component = activity.getComponentName();
        String value = null;
        try {
            // 拿到标注在Activity中的组件信息
            ActivityInfo info = packageManager.getActivityInfo(component, PackageManager.GET_META_DATA);
            value = getMetaValue(info.metaData, key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getReceiver(Context context, Class<?> receiverClass, String key) {
        String value = null;
        try {
            // receiverClass must be declared as a receiver in this package's manifest; otherwise
            // NameNotFoundException is caught and null is returned.
            ComponentName componentName = new ComponentName(context, receiverClass);// 代表清单文件中的组件
            PackageManager packageManager = context.getPackageManager();
            // 拿到标注在Receiver中的组件信息
            ActivityInfo info = packageManager.getReceiverInfo(componentName, PackageManager.GET_META_DATA);
            value = getMetaValue(info.metaData, key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getService(Context context, Class<?> serviceClass, String key) {
        // 拿到服务的组件
        ComponentName componentName = new ComponentName(context, serviceClass);
        PackageManager packageManager = context.getPackageManager();
        String value = null;
        try {
            // 拿到标注在Service中的组件信息
            ServiceInfo info = packageManager.getServiceInfo(componentName, PackageManager.GET_META_DATA);
            value = getMetaValue(info.metaData, key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }
}
