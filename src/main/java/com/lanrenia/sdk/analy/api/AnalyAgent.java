package com.lanrenia.sdk.analy.api;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.IntDef;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.lanrenia.sdk.cps.CpsConfig;
import com.lanrenia.sdk.report.DeviceReporter;
import com.lanrenia.sdk.report.EventReporter;
import com.lanrenia.sdk.report.ServerReporter;
import com.lanrenia.sdk.report.UserReporter;
import com.lanrenia.sdk.util.ArrayUtil;
import com.lanrenia.sdk.util.ChannelUtil;
import com.lanrenia.sdk.util.Logger2;
import com.lanrenia.sdk.util.PrefsUtil;
import com.lanrenia.sdk.util.SignUtil;
import com.ralsalia.android.util.DeviceUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class AnalyAgent {
    public static final String TAG = "AnalyAgent";

    public static final int VERSION_CODE = 185;

    public static final String VERSION_NAME = "1.8.5";

    public static final int E_7477_MGAME = 101;
    public static final int E_7477_H5GAME = 103;
    public static final int E_GLOBAL = 104;
    public static final int E_TPARTY = 102;

    public static class AnalyConfig {
        public Context mCxt;
        public Activity mActivity;
        public Fragment mFragment;
        public String mAppID;
        public String mTGkey;
        public String mChannelID;
        public int mType;
        public boolean mIsCrashEnable;
        public String mArea;
        private int mRequestCode;

        private AnalyConfig() {
            mAppID = null;
            mTGkey = null;
            mChannelID = null;
            mType = E_7477_MGAME;
            mIsCrashEnable = true;
            mActivity = null;
            mArea = null;
        }

        public AnalyConfig(Activity activity, String appid, String tgkey, int type,int requestCode) {
            this(activity, appid, tgkey, AnalyAgent.getChannelID(activity), type, requestCode,true);
        }

        public AnalyConfig(Activity activity, String appid, String tgkey, int type,int requestCode, boolean isCrashEnable) {
            this(activity, appid, tgkey, AnalyAgent.getChannelID(activity), type,requestCode, isCrashEnable);
        }

        public AnalyConfig(Activity activity, String appid, String tgkey, String channelID, int type,int requestCode,  boolean isCrashEnable) {
            mCxt = activity;
            mActivity = activity;
            mAppID = appid;
            mTGkey = tgkey;
            mChannelID = channelID;
            mType = type;
            mIsCrashEnable = isCrashEnable;
            mArea = mCxt.getResources().getConfiguration().locale.getCountry();
            if (TextUtils.isEmpty(mChannelID)) {
                mChannelID = AnalyAgent.getChannelID(mCxt);
            }
            mRequestCode = requestCode;
        }

        public AnalyConfig(Fragment fragment, String appid, String tgkey, int type,int requestCode) {
            this(fragment, appid, tgkey, AnalyAgent.getChannelID(fragment.getContext()), type, requestCode,true);
        }

        public AnalyConfig(Fragment fragment, String appid, String tgkey, int type,int requestCode, boolean isCrashEnable) {
            this(fragment, appid, tgkey, AnalyAgent.getChannelID(fragment.getContext()), type,requestCode, isCrashEnable);
        }

        public AnalyConfig(Fragment fragment, String appid, String tgkey, String channelID, int type,int requestCode,  boolean isCrashEnable) {
            mCxt = fragment.getContext();
            mFragment = fragment;
            mAppID = appid;
            mTGkey = tgkey;
            mChannelID = channelID;
            mType = type;
            mIsCrashEnable = isCrashEnable;
            mArea = mCxt.getResources().getConfiguration().locale.getCountry();
            if (TextUtils.isEmpty(mChannelID)) {
                mChannelID = AnalyAgent.getChannelID(mCxt);
            }
            mRequestCode = requestCode;
        }

    }

    @IntDef({E_7477_MGAME, E_7477_H5GAME, E_TPARTY, E_GLOBAL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EScenarioType {
    }

    private static AnalyConfig mAnalyConfig;
    private static InitNotifier mInitNotifier;

    public static void onLauncherCreate(Context cxt) {
        init(cxt);
    }

    public static void onResume(Context context) {

    }

    public static void onPause(Context context) {

    }

    public static void onDestroy(Activity activity) {
        activity.isTaskRoot();
    }

    public static void setDeubg(boolean enable) {
        CpsConfig.debugMode = enable;
        Logger2.setLevel(CpsConfig.debugMode ? Log.VERBOSE : Log.INFO);
    }

    public static AnalyConfig getAnalyConfig() {
        return mAnalyConfig;
    }

    public static InitNotifier getInitNotifier() {
        return mInitNotifier;
    }

    private static void init(Context context) {
        Logger2.setLevel(CpsConfig.debugMode ? Log.VERBOSE : Log.INFO);
        Logger2.info(TAG + " SDK \nversionCode:" + VERSION_CODE + "\nversionName:" + VERSION_NAME);
        Logger2.info(TAG + " Log Level:" + Logger2.getLevelName());

        PrefsUtil.prefName = "YXKJ_CPS_PREFS";
    }

    public static void startWithConfigure(AnalyConfig config, InitNotifier notifier) {
        if (config == null) {
            throw new NullPointerException("AnalyConfig is null");
        }

        mAnalyConfig = config;
        mInitNotifier = notifier;

        if (checkConfig()) {
            mInitNotifier.onFinish(0, "");
            return;
        }

        if (checkMultiplePermissions(mAnalyConfig)) {
            basicStatistics();
        }
    }

    private static boolean checkConfig() {
        if (TextUtils.isEmpty(mAnalyConfig.mAppID) || TextUtils.isEmpty(mAnalyConfig.mTGkey) || TextUtils.isEmpty(mAnalyConfig.mChannelID)) {
            return true;
        }
        return false;
    }

    private static void basicStatistics() {
        if (checkConfig()) return;

        String deviceUuid = DeviceUtil.getUUID(mAnalyConfig.mCxt);
        String imei = DeviceUtil.getDeviceId(mAnalyConfig.mCxt);
        String mac = DeviceUtil.getMacAddress(mAnalyConfig.mCxt);
        String androidId = DeviceUtil.getAndroidID(mAnalyConfig.mCxt);

        PrefsUtil.putString(mAnalyConfig.mCxt, "YXKJ_DEVICE_UUID", deviceUuid);
        PrefsUtil.putString(mAnalyConfig.mCxt, "YXKJ_DEVICE_IMEI", imei);
        PrefsUtil.putString(mAnalyConfig.mCxt, "YXKJ_DEVICE_MAC", mac);
        PrefsUtil.putString(mAnalyConfig.mCxt, "YXKJ_DEVICE_ANDROIDID", androidId);

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                //7477游戏，设备上报
                UserReporter.getInstance().reportDevice(mAnalyConfig, deviceUuid, imei, mac, androidId);
                break;
            case E_TPARTY:
                //第三方服务器后台，设备上报
                ServerReporter.getInstance().reportDevice(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, deviceUuid, mAnalyConfig.mChannelID, imei, mac, androidId);
                //第三方服务器后台，注册上报
                ServerReporter.getInstance().reportRegister(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, deviceUuid, mAnalyConfig.mChannelID, SignUtil.getAccount(mAnalyConfig.mCxt), SignUtil.getPassword(mAnalyConfig.mCxt));
                break;
            case E_7477_H5GAME:
                //7477H5游戏，设备上报
                DeviceReporter.getInstance().reportDevice(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, deviceUuid, mAnalyConfig.mChannelID, imei, mac, androidId);
                break;
            case E_GLOBAL:
                EventReporter.getInstance().reportDevice(mAnalyConfig, deviceUuid, imei, mac, androidId);
                break;
        }

        mInitNotifier.onFinish(0, "");
    }

    public static void onRegister(String phone, String pwd) {
        if (checkConfig()) return;

        String uuid = getUUID(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) return;

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                UserReporter.getInstance().reportLogin(mAnalyConfig, uuid, phone, pwd);
                break;
            case E_TPARTY:
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                EventReporter.getInstance().reportRegister(mAnalyConfig, uuid, phone, pwd, "1", mAnalyConfig.mArea);
                break;
        }
    }

    public static void onRegisterWithEmail(String email, String pwd) {
        if (checkConfig()) return;

        String uuid = getUUID(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) return;

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                break;
            case E_TPARTY:
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                EventReporter.getInstance().reportRegister(mAnalyConfig, uuid, email, pwd, "2", mAnalyConfig.mArea);
                break;
        }
    }

    public static void onActive(String account, String pwd) {
        if (checkConfig()) return;

        String uuid = getUUID(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) return;

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                UserReporter.getInstance().reportLogin(mAnalyConfig, uuid, account, pwd);
                break;
            case E_TPARTY:
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                EventReporter.getInstance().reportActive(mAnalyConfig, uuid, account, pwd, "1");
                break;
        }
    }

    public static void onActiveWithEmail(String email, String pwd) {
        if (checkConfig()) return;

        String uuid = getUUID(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) return;

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                break;
            case E_TPARTY:
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                EventReporter.getInstance().reportActive(mAnalyConfig, uuid, email, pwd, "2");
                break;
        }
    }

    public static void onLogin(String phone, String pwd) {
        if (checkConfig()) return;

        String uuid = getUUID(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) return;

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                UserReporter.getInstance().reportLogout(mAnalyConfig, uuid, phone, pwd);
                break;
            case E_TPARTY:
                //第三方服务器后台，登陆上报
                ServerReporter.getInstance().reportRegister(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, phone, pwd);
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                EventReporter.getInstance().reportLoginType(mAnalyConfig, uuid, phone, pwd, "1");
                break;
        }
    }

    public static void onTourist(String roleID, String roleName) {
        if (checkConfig()) return;

        String uuid = getUUID(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) return;

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                UserReporter.getInstance().reportGuest(mAnalyConfig, uuid, roleID, roleName);
                break;
            case E_TPARTY:
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                EventReporter.getInstance().reportLogin(mAnalyConfig, uuid, roleID, roleName);
                break;
        }
    }

    public static void onLoginWithPhone(String phone, String pwd) {
        if (checkConfig()) return;

        String uuid = getUUID(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) return;

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                UserReporter.getInstance().reportOnline(mAnalyConfig, uuid, phone, pwd);
                break;
            case E_TPARTY:
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                break;
        }
    }

    public static void onLoginWithEmail(String email, String pwd) {
        if (checkConfig()) return;

        String uuid = getUUID(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) return;

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                break;
            case E_TPARTY:
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                EventReporter.getInstance().reportLoginType(mAnalyConfig, uuid, email, pwd, "2");
                break;
        }
    }

    public static void onLoginWithGoogle(String googleID, String token) {
        if (checkConfig()) return;

        String uuid = getUUID(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) return;

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                break;
            case E_TPARTY:
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                EventReporter.getInstance().reportLoginType(mAnalyConfig, uuid, googleID, token, "google");
                break;
        }
    }

    public static void onLoginWithFacebook(String fbID, String token) {
        if (checkConfig()) return;

        String uuid = getUUID(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) return;

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                break;
            case E_TPARTY:
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                EventReporter.getInstance().reportLoginType(mAnalyConfig, uuid, fbID, token, "facebook");
                break;
        }
    }

    public static void onLoginByDevice(String account, String pwd) {
        if (checkConfig()) return;

        String uuid = getUUID(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) return;

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                UserReporter.getInstance().reportAccountSwitch(mAnalyConfig, uuid, account, pwd);
                break;
            case E_TPARTY:
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                break;
        }
    }

    public static void onLogout(String account, String pwd) {
        if (checkConfig()) return;

        String uuid = getUUID(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) return;

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                UserReporter.getInstance().reportExit(mAnalyConfig, uuid, account, pwd);
                break;
            case E_TPARTY:
                //第三方服务器后台，登出上报
                ServerReporter.getInstance().reportLogin(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, account, pwd);
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                EventReporter.getInstance().reportLogout(mAnalyConfig, uuid, account, pwd);
                break;
        }
    }

    public static void onExitApp(String account, String pwd) {
        if (checkConfig()) return;

        String uuid = getUUID(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) return;

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                UserReporter.getInstance().reportExit(mAnalyConfig, uuid, account, pwd);
                break;
            case E_TPARTY:
                //第三方服务器后台，登出上报
                ServerReporter.getInstance().reportLogin(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, account, pwd);
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                EventReporter.getInstance().reportLogout(mAnalyConfig, uuid, account, pwd);
                break;
        }
    }

    public static void onPayment(String orderId, String account, String mover, String amount) {
        if (checkConfig()) return;

        String uuid = getUUID(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) return;

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                UserReporter.getInstance().reportPayment(mAnalyConfig, uuid, orderId, account, mover, amount);
                break;
            case E_TPARTY:
                //第三方服务器后台，支付上报
                ServerReporter.getInstance().reportPayment(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, orderId, account, mover, amount);
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                EventReporter.getInstance().reportPayment(mAnalyConfig, uuid, orderId, account, mover, amount);
                break;
        }
    }

    public static void setGameRoleInfo(String gameRoleID, String gameRoleName, String gameRoleLevel, String gameRoleServerID, String gameRoleServerName, String gameRoleExtraInfohead) {
        if (checkConfig()) return;

        String uuid = getUUID(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) return;

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                //7477游戏，游戏相关信息上报
                UserReporter.getInstance().reportRoleInfo(mAnalyConfig, gameRoleID, gameRoleName, gameRoleLevel, gameRoleServerName, gameRoleExtraInfohead);
                break;
            case E_TPARTY:
                //第三方服务器后台，游戏相关信息上报
                ServerReporter.getInstance().reportRoleInfo(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, gameRoleID, gameRoleName, gameRoleLevel, gameRoleServerName, gameRoleExtraInfohead);
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                EventReporter.getInstance().reportRoleInfo(mAnalyConfig, gameRoleID, gameRoleName, gameRoleLevel, gameRoleServerID, gameRoleServerName, gameRoleExtraInfohead);
                break;
        }
    }

    public static void versionInfo(int versionCode, String versionName) {
        if (checkConfig()) return;

        String uuid = getUUID(mAnalyConfig.mCxt);
        if (TextUtils.isEmpty(uuid)) return;

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                UserReporter.getInstance().reportSdkVersion(mAnalyConfig, uuid, versionCode, versionName);
                break;
            case E_TPARTY:
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                EventReporter.getInstance().reportSdkVersion(mAnalyConfig, uuid, versionCode, versionName);
                break;
        }
    }

    /**
     * 检查多个权限
     */
    private static boolean checkMultiplePermissions(AnalyConfig cfg) {
        //6.0以下直接进行统计分析
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        String[] permissions;
        if (mAnalyConfig.mType == E_GLOBAL)
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION
                    , Manifest.permission.ACCESS_COARSE_LOCATION};
        else
            permissions = new String[]{
                    Manifest.permission.READ_PHONE_STATE
                    , Manifest.permission.ACCESS_FINE_LOCATION
                    , Manifest.permission.ACCESS_COARSE_LOCATION};
        List<String> needRequest = new ArrayList<>();

        //检查需要请求的权限
        if (cfg.mActivity == null) {
            for (String permission : permissions) {
                if (cfg.mFragment.getContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    if (cfg.mFragment.shouldShowRequestPermissionRationale(permission)) {
                        Logger2.warn("please grant the permission used for analysis");
                        Logger2.warn("请授予权限，否则无法进行统计分析！");
                    }
                    needRequest.add(permission);
                }
            }
            int size = needRequest.size();
            if (size == 0) {
                //权限不需要申请
                return true;
            } else {
                cfg.mFragment.requestPermissions(needRequest.toArray(new String[size]), mAnalyConfig.mRequestCode);
                return false;
            }
        } else {
            for (String permission : permissions) {
                if (cfg.mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    if (cfg.mActivity.shouldShowRequestPermissionRationale(permission)) {
                        Logger2.warn("please grant the permission used for analysis");
                        Logger2.warn("请授予权限，否则无法进行统计分析！");
                    }
                    needRequest.add(permission);
                }
            }
            int size = needRequest.size();
            if (size == 0) {
                //权限不需要申请
                return true;
            } else {
                cfg.mActivity.requestPermissions(needRequest.toArray(new String[size]), mAnalyConfig.mRequestCode);
                return false;
            }
        }
    }

    /**
     * 请求权限后的回调
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == mAnalyConfig.mRequestCode) {
            if (ArrayUtil.isAllZero(grantResults)) {
                //成功授予了所需要的权限
                Logger2.debug("成功获取权限");
            } else {
                //授予权限失败
                Logger2.warn("please grant the permission used for analysis");
                Logger2.warn("请授予权限，否则无法进行统计分析！");
            }
            //无论是否授予权限，都进行数据统计
            basicStatistics();
        }
    }

    public static String getChannelID(Context cxt) {
        return ChannelUtil.getChannel(cxt, CpsConfig.getUnknownValue());
    }

    public static String getUUID(Context cxt) {
        return PrefsUtil.getString(cxt, "YXKJ_DEVICE_UUID", "");
    }

    public static String getIMEI(Context cxt) {
        return PrefsUtil.getString(cxt, "YXKJ_DEVICE_IMEI", "");
    }

    public static String getMac(Context cxt) {
        return PrefsUtil.getString(cxt, "YXKJ_DEVICE_MAC", "");
    }

    public static String getAndroidId(Context cxt) {
        return PrefsUtil.getString(cxt, "YXKJ_DEVICE_ANDROIDID", "");
    }
}
