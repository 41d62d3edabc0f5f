/*
 * Reads facts about the running app through the context held by ContextHolder and through
 * PackageUtil. It also launches other installed apps, shuts the process down, and checks whether
 * the app may show floating windows. For the floating-window check it picks, by manufacturer and
 * API level, between an AppOpsManager query made by reflection and a test of a bit in the
 * application flags.
 */
package com.ralsalia.android.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Build;

import com.ralsalia.android.context.ContextHolder;

import java.lang.reflect.Method;

@SuppressWarnings({"deprecation", "WeakerAccess",})
public class AppUtil {

    private static final String TAG = "AppUtil";

    AppUtil() {
    }

    public static PackageInfo getPackageInfo() {
        Context context = ContextHolder.getContext();
        return PackageUtil.getPackageInfo(context, context.getPackageName());
    }

    public static int getVersionCode() {
        Context context = ContextHolder.getContext();
        // The returned PackageInfo is dereferenced directly, so a null from PackageUtil would end
        // in NullPointerException.
        return PackageUtil.getPackageInfo(context, context.getPackageName()).versionCode;
    }

    public static String getVersionName() {
        Context context = ContextHolder.getContext();
        return PackageUtil.getPackageInfo(context, context.getPackageName()).versionName;
    }

    public static String getPackageName() {
        Context context = ContextHolder.getContext();
        return context.getPackageName();
    }

    public static String getSignatureText() {
        return PackageUtil.getSignatureText(ContextHolder.getContext(), getPackageName());
    }

    public static void open(String packageName) {
        Context context = ContextHolder.getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package that is not installed, or has no launchable activity, yields no intent, and
        // the call then does nothing.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    public static void exit() {
        // Registered activities are finished first and the process is killed afterwards;
        // System.exit(1) is a further stop after killProcess.
        ActivityUtil.removeAll();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    public static boolean isFloatWindowOpAllowed(Context context) {
        // Meizu and Xiaomi devices are checked through app ops from API 19 on. Other devices are
        // checked that way only from API 25, and API 19 to 24 always reports allowed.
        if ("Meizu".equalsIgnoreCase(Build.MANUFACTURER) || "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return checkOp(context, 24);
            } else {
                // Below API 19 the answer comes from bit 0x8000000 of the application flags.
                return (context.getApplicationInfo().flags & 0x8000000) == 0x8000000;
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                return checkOp(context, 24);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return true;
            } else {
                return (context.getApplicationInfo().flags & 0x8000000) == 0x8000000;
            }
        }
    }

    private static boolean checkOp(Context context, int op) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class<?> cls = manager.getClass();
                // checkOp is not public API, so it is called through reflection
                Method method = cls.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                // The call passes the calling uid taken from Binder and this app's package name,
                // and the reflected method returns an int mode.
                int property = (Integer) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
                //检查是否成功
                Logger.d("0 invoke " + property);
                // Only a mode of 0 counts as allowed; any other mode, or any exception from the
                // reflection, gives false.
                return property == 0;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            Logger.w("Below API 19 cannot invoke!");
        }
        return false;
    }
}
