/*
 * Reads the channel from application meta-data, falling back to the caller's default when the
 * entry is missing or empty or the package lookup fails.
 */
package com.lanrenia.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 渠道：打包时写在清单application的meta-data YX7477_CHANNEL中
 */
public class ChannelUtil {

	private static final String CHANNEL_KEY = "YX7477_CHANNEL";

	public static String getChannel(Context context, String defaultChannel) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				// Meta-data comes back as Object because numeric manifest values are stored as
				// numbers, so toString turns e.g. 1001 into "1001".
				Object channel = info.metaData.get(CHANNEL_KEY);
				if (channel != null && !TextUtils.isEmpty(channel.toString())) {
					return channel.toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger2.error(CHANNEL_KEY, e);
		}
		return defaultChannel;
	}
}
