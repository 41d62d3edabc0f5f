/*
 * Reads installed package data through PackageManager. The version getters share getPackageInfo,
 * which gives null for an unknown package. The two signature methods query with GET_SIGNATURES and
 * use only the first signer. Lookup failures are printed, not rethrown.
 */
package com.ralsalia.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.ralsalia.android.security.Md5;

import java.util.List;

/**
 * 获取应用包信息
 */
public class PackageUtil {

    /**
     * Queries with flags 0, so the result has version fields but no signatures. Returns null when
     * no package of that name is installed.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        // -1 marks a missing package, because getPackageInfo returned null.
        return info == null ? -1 : info.versionCode;
    }

    public static String getVersionName(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? null : info.versionName;
    }


    public static String getSignatureText(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String sig = "";
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // MD5 of the signature's hex text
            sig = packageInfo.signatures[0].toCharsString();
            // On success the text of signatures[0] goes through Md5.encode. On
            // NameNotFoundException control falls through and the initial empty string is
            // returned, so "" means not found.
            return Md5.encode(sig);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sig;
    }

    public static Signature getSignature(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        // Walks every installed package with signatures loaded and compares names exactly. Returns
        // null when none matches.
        List<PackageInfo> infoList = manager.getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (PackageInfo info : infoList) {
            if (info.packageName.equals(packageName)) {
                return info.signatures[0];
            }
        }
        return null;
    }

}
