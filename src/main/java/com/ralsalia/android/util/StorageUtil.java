package com.ralsalia.android.util;

import android.os.Environment;

import java.io.File;

/**
 * 应用在外部存储上的目录：根目录以应用标识命名，子目录在获取时创建。
 */
public class StorageUtil {

    private static String sAppRootPath = "";

    public static void setAppRootPath(String appRootPath) {
        sAppRootPath = appRootPath;
    }

    public static File getAppRoot() {
        return dir(new File(Environment.getExternalStorageDirectory(), sAppRootPath));
    }

    public static File getCrash() {
        return dir(new File(getAppRoot(), "crash"));
    }

    public static File getDownload() {
        return dir(new File(getAppRoot(), "download"));
    }

    private static File dir(File file) {
        if (!file.exists() && !file.mkdirs()) {
            Logger.w("cannot create " + file);
        }
        return file;
    }
}
