/*
 * Gathers device and subscriber identifiers from TelephonyManager, WifiManager, BluetoothAdapter,
 * Settings.Secure and Build, and reads the WebView user agent. The telephony getters catch
 * SecurityException when the read permission is missing and then return an empty string.
 * getAndroidID falls back from the Android ID to the device ID and then to a Build-based pseudo
 * IMEI. getUUID and getAndroidUniqueID combine several of these values into a UUID or an
 * upper-case MD5 hex string.
 */
package com.ralsalia.android.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DeviceUtil {

    private static final String TAG = "DeviceUtil";

    public static String getBuildModel() {
        return Build.MODEL;
    }

    /**
     * @return IMEI/MEID 手机唯一注册标识：SIM卡、固定电话初次联网的时候基站会通过这个标识来识别。
     */
    @SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = "";
        try {
            String id = tm.getDeviceId();
            // A null ID becomes an empty string, so a caller such as getUUID can hash the result
            // without a null check.
            deviceId += id == null ? "" : id;
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * 获取手机号
     */
    @SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    public static String getPhoneNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNumber = "";
        try {
            // String concatenation turns a null number into the text "null", while a missing
            // permission leaves the result empty.
            phoneNumber += tm.getLine1Number();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return phoneNumber;
    }

    /**
     * @return IMSI 一个GSM/WCDMA的标识, 由 MCC + MNC + MSIN 组成, 所以会因用户的SIM卡和所处不同国家而不同.
     */
    @SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    public static String getImsi(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = "";
        try {
            // As in getPhoneNumber, a null subscriber ID becomes the text "null".
            imsi += tm.getSubscriberId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return imsi;
    }

    /**
     * @return SIM卡序列号
     */
    @SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    public static String getSimSerialNumber(Context context) {
        TelephonyManager tm = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        String id = "";
        try {
            // A null serial becomes the text "null", and getUUID hashes that text.
            id += tm.getSimSerialNumber();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return id;
    }

    @SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String id = "";
        try {
            WifiInfo info = wifi.getConnectionInfo();
            // Any exception, including a missing Wi-Fi service, is caught and leaves the empty
            // string.
            id = info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public static String getBTAddress() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        String id = "";
        try {
            // Without Bluetooth hardware the default adapter is null, and the resulting
            // NullPointerException is caught, so an empty string is returned.
            id = bluetoothAdapter.getAddress();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return id;
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            // The fallback order is Android ID, then device ID, then the pseudo IMEI, which is
            // never empty.
            id = getDeviceId(context);
        }
        if (TextUtils.isEmpty(id)) {
            id = getPseudoIMEI();
        }
        return id;
    }

    public static String getUUID(Context context) {
        String deviceId = getDeviceId(context);
        String simSerialNumber = getSimSerialNumber(context);
        // Prefixing "" means a null Android ID is hashed as the text "null" instead of throwing.
        String id = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The high 64 bits come from the Android ID hash, sign-extended from int. The low 64 bits
        // put the device ID hash in the upper 32 bits and OR in the SIM hash, which is also
        // sign-extended. For example, hashes 1 and 2 give 0x0000000100000002, while a negative SIM
        // hash fills the upper 32 bits with ones.
        UUID deviceUuid = new UUID(id.hashCode(), ((long) deviceId.hashCode() << 32) | simSerialNumber.hashCode());
        return deviceUuid.toString();
    }

    public static String getPseudoIMEI() {
        // The result has fifteen digits: "35" followed by the last digit of the length of each of
        // 13 Build fields. For example, a 7-character MODEL contributes 7 and a 12-character one
        // contributes 2.
        return "35" + Build.BOARD.length() % 10 +
                Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 +
                Build.DEVICE.length() % 10 +
                Build.DISPLAY.length() % 10 +
                Build.HOST.length() % 10 +
                Build.ID.length() % 10 +
                Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10 +
                Build.TAGS.length() % 10 +
                Build.TYPE.length() % 10 +
                Build.USER.length() % 10;
    }

    @SuppressLint("DefaultLocale")
    public static String getAndroidUniqueID(Context context) {
        String imei = getDeviceId(context);
        // This builds the same 15-digit value as getPseudoIMEI, written inline.
        String devIDShort = "35" + (Build.BOARD.length() % 10) + Build.BRAND.length() % 10 + (Build.CPU_ABI.length() % 10) + Build.DEVICE.length() % 10 + (Build.DISPLAY
                .length() % 10) + Build.HOST.length() % 10 + (Build.ID.length() % 10) + Build.MANUFACTURER.length() % 10 + (Build.MODEL.length() % 10) + Build.PRODUCT.length
                () % 10 + (Build.TAGS.length() % 10) + Build.TYPE.length() % 10 + (Build.USER.length() % 10);
        String androidId = getAndroidID(context);
        String mac = getMacAddress(context);
        String btAddress = getBTAddress();
        // The pieces are joined in a fixed order, and any null piece appears as the text "null".
        String uniqueID = imei + devIDShort + androidId + mac + btAddress;
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            md = null;
            e.printStackTrace();
        }
        // The byte count passed is the character count, so the input is taken to encode one byte
        // per character, as ASCII identifiers do.
        md.update(uniqueID.getBytes(), 0, uniqueID.length());
        byte[] md5Data = md.digest();
        StringBuilder strBuf = new StringBuilder();
        for (byte md5Datum : md5Data) {
            int temp = md5Datum & 0xFF;
            // Values 0 to 15 get a leading zero so each byte gives two hex digits, e.g. 0x0A
            // becomes "0a". The 16-byte digest therefore gives 32 characters, which are
            // upper-cased at the end.
            if (temp <= 0xF) {
                strBuf.append("0");
            }
            strBuf.append(Integer.toHexString(temp));
        }
        return strBuf.toString().toUpperCase();
    }

    public static String getUserAgent(Context context) {
        // A temporary WebView is created only to read its default user agent and is destroyed
        // straight after, so this must run on the main thread, where WebView may be created.
        WebView webview = new WebView(context);
        webview.layout(0, 0, 0, 0);
        WebSettings settings = webview.getSettings();
        String userAgent = settings.getUserAgentString();
        webview.destroy();
        return userAgent;
    }

}
