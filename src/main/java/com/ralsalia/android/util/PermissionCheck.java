package com.ralsalia.android.util;

import android.content.pm.PackageManager;

/**
 * 权限申请结果检查。
 */
public class PermissionCheck {

    /**
     * @return 是否全部授予（结果为空视为未授予）。
     */
    public static boolean verifyPermissions(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
