/*
 * Level-filtered wrapper over android.util.Log that writes every message under one tag; the static
 * level is shared by all callers.
 */
package com.lanrenia.sdk.util;

import android.util.Log;

/**
 * SDK日志，级别同android.util.Log（2 VERBOSE ~ 6 ERROR），低于设定级别的不输出
 */
public class Logger2 {

	public static final String TAG = "Logger2";

	/**
	 * Defaults to INFO (4), so debug is dropped until setLevel lowers it; e.g. WARN (5) keeps only
	 * warn and error.
	 */
	private static int level = Log.INFO;

	public static void setLevel(int l) {
		level = l;
	}

	public static String getLevelName() {
		switch (level) {
			case Log.VERBOSE:
				return "VERBOSE";
			case Log.DEBUG:
				return "DEBUG";
			case Log.INFO:
				return "INFO";
			case Log.WARN:
				return "WARN";
			case Log.ERROR:
				return "ERROR";
			case Log.ASSERT:
				return "ASSERT";
			default:
				// A level outside the named constants is shown as its number, e.g. 7 gives "7".
				return String.valueOf(level);
		}
	}

	public static void debug(String msg) {
		if (level <= Log.DEBUG) Log.d(TAG, msg);
	}

	public static void info(String msg) {
		if (level <= Log.INFO) Log.i(TAG, msg);
	}

	public static void warn(String msg) {
		if (level <= Log.WARN) Log.w(TAG, msg);
	}

	public static void error(String msg, Throwable t) {
		if (level <= Log.ERROR) Log.e(TAG, msg, t);
	}
}
