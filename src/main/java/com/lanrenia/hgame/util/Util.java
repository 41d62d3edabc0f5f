/*
 * Static helpers that compute MD5 request signatures from map values plus a private key, parse
 * query strings into maps, format download progress, and inspect or install APK files through the
 * package manager. No state is kept apart from one shared number format, so the methods can be
 * called in any order.
 */
package com.lanrenia.hgame.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.ralsalia.android.security.Md5;
import com.ralsalia.android.util.Logger;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Util {

	/**
	 * Two-decimal pattern used by getDownloadPerSize, so 1.5 is written as 1.50.
	 */
	private final static DecimalFormat DF = new DecimalFormat("0.00");

	/**
	 * 获取签名
	 * 
	 * @param params
	 *            不参与签名的key
	 */
	public static String getSign(Map<String, String> map, String privateKey,
			List<String> params) {
		StringBuffer sb = new StringBuffer();
		if (map != null && map.size() > 0) {
			List<String> keys = new ArrayList<String>(map.keySet());
			// Keys are sorted so the signature does not depend on map iteration order; only values
			// are joined, for example {b=2, a=1} with key k hashes "12k".
			Collections.sort(keys);
			for (int i = 0; i < keys.size(); i++) {
				// params must not be null; listed keys are left out of the signed text.
				if (!params.contains(keys.get(i))) {
					sb.append(map.get(keys.get(i)));
				}
			}
			sb.append(privateKey);

			return Md5.encode(sb.toString());
		}
		// A null or empty map gives null, and the private key is never used.
		return null;
	}

	public static String getSign(Map<String, String> map, String privateKey) {
		// An empty exclusion list means every value is signed.
		return getSign(map, privateKey, new ArrayList<String>());
	}

	public static String getSign(Map<String, String> map, String privateKey,
			String[] params) {
		StringBuffer sb = new StringBuffer();
		if (map != null && map.size() > 0) {
			// The array order sets the join order, and a key missing from the map adds the text
			// "null".
			for (int i = 0; i < params.length; i++) {
				sb.append(map.get(params[i]));
			}
			sb.append(privateKey);

			return Md5.encode(sb.toString());
		}
		return null;
	}

	public static Map<String, String> url2Map(String url) {
		if (url == null || ((url.length() <= 0))) {
			// Null or empty input throws instead of returning an empty map.
			throw new ClassCastException("url not complete");
		}
		Map<String, String> map = new HashMap<String, String>();
		if (url.contains("?")) {
			// Only the text after the first '?' is parsed.
			url = url.substring(url.indexOf("?") + 1, url.length());
		}
		String[] all = url.split("&");
		for (int i = 0, j = all.length; i < j; i++) {
			// A limit of 2 keeps later '=' signs in the value, so "y=a=b" maps y to "a=b". Pieces
			// without '=' are dropped, a repeated key keeps its last value, and nothing is
			// URL-decoded.
			String[] item = all[i].split("=", 2);
			if (item.length == 2) {
				map.put(item[0], item[1]);
			}
		}
		return map;
	}

	/**
	 * 获取下载进度文本（已下载M/总大小M）
	 */
	public static String getDownloadPerSize(long readNumber, long totalNumber) {

		// Bytes become megabytes, so 1572864 of 10485760 gives "1.50M/10.00M".
		float readSize = ((float) readNumber / (1024 * 1024));
		float totalSize = ((float) totalNumber / (1024 * 1024));

		String totalNum = DF.format(totalSize);
		String readNum = DF.format(readSize);

		return (readNum + "M/" + totalNum + "M");
	}

	/** 获取文件安装包的包名 */
	public static String getApkFilePackage(Context context, File file) {
		PackageInfo packageInfo = context.getPackageManager()
				.getPackageArchiveInfo(file.getPath(),
						PackageManager.GET_ACTIVITIES);
		// getPackageArchiveInfo returns null when the file cannot be parsed as an APK.
		if (packageInfo != null) {
			ApplicationInfo entry = packageInfo.applicationInfo;
			return entry.packageName;
		}
		return null;
	}

	/**
	 * 判断一个应用是否安装于手机上
	 * 
	 * @param packageName
	 *            要判断的应用包名
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		List<PackageInfo> packages = context.getPackageManager()
				.getInstalledPackages(0);
		if (packages.size() > 0) {
			for (PackageInfo info : packages) {
				if (info.packageName.equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	/** 安装apk文件 */
	public static void installCompat(Context context, File file, int requestCode) {
		Logger.i("install apk path:" + file.getPath());
		Intent apkIntent = new Intent(Intent.ACTION_VIEW);
		// From Android 7 on, file URIs cannot be passed to other apps, so a FileProvider content
		// URI with a read grant is used. Its authority is the app package name plus
		// ".fileprovider", which must match a declared provider.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri uri = FileProvider.getUriForFile(context,
					(context.getPackageName() + ".fileprovider"), file);
			apkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			apkIntent.setDataAndType(uri, "application/vnd.android.package-archive");
		} else {
			apkIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		}
		try {
			// Only Activity callers get a result back under requestCode.
			if (context instanceof Activity) {
				((Activity) context).startActivityForResult(apkIntent, requestCode);
			} else {
				context.startActivity(apkIntent);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void logout(Context context) {
	}

	public static void exitApplication(Context context) {
	}

}
