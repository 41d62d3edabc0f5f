/*
 * Static SharedPreferences helpers over one private file named by prefName. Writes use apply, so
 * the in-memory value changes at once and the disk write follows asynchronously.
 */
package com.lanrenia.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的SharedPreferences，文件名prefName由AnalyAgent初始化时设定
 */
public class PrefsUtil {

	/**
	 * Must be set before any call, since every method opens the file by this name.
	 */
	public static String prefName;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void remove(Context context, String key) {
		prefs(context).edit().remove(key).apply();
	}
}
