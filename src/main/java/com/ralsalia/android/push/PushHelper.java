package com.ralsalia.android.push;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ralsalia.android.context.ContextHolder;
import com.ralsalia.android.util.Logger;
import com.ralsalia.android.util.UtilConfig;

import java.util.LinkedHashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送的封装（单例），方法形式同 {@link IPush}。
 */
public class PushHelper {

    private static final PushHelper INSTANCE = new PushHelper();

    private int mSequence;

    public static PushHelper getInstance() {
        return INSTANCE;
    }

    private Context context() {
        return ContextHolder.getContext();
    }

    public void onApplicationCreate(String channel) {
        JPushInterface.setDebugMode(UtilConfig.DEBUG);
        JPushInterface.init(context());
        JPushInterface.setChannel(context(), channel);
    }

    public void onActivityCreate(Activity activity) {
        JPushInterface.requestPermission(activity);
    }

    public void addTag(String... tags) {
        Set<String> set = new LinkedHashSet<>();
        for (String tag : tags) {
            if (!TextUtils.isEmpty(tag)) {
                set.add(tag);
            }
        }
        if (set.isEmpty()) {
            Logger.w("push tag is empty");
            return;
        }
        JPushInterface.addTags(context(), ++mSequence, set);
    }

    /**
     * 别名按应用区分：appName_alias。
     */
    public void addAlias(String alias, String appName) {
        if (TextUtils.isEmpty(alias)) {
            Logger.w("push alias is empty");
            return;
        }
        JPushInterface.setAlias(context(), ++mSequence, TextUtils.isEmpty(appName) ? alias : appName + "_" + alias);
    }
}
