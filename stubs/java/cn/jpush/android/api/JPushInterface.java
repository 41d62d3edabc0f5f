/*
 * Stand-in for the JPush client SDK (cn.jpush.android.api.JPushInterface). The real client talks to
 * JPush's push server, which commands devices; none is rebuilt here. This keeps the tags and the alias
 * it is given and logs each call (tag "JPushInterface") so a run shows them.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static final Set<String> sTags = new LinkedHashSet<>();
    private static String sAlias;
    private static String sChannel;

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void setChannel(Context context, String channel) {
        sChannel = channel;
        Log.i(TAG, "setChannel " + sChannel);
    }

    public static void requestPermission(Context context) {
        Log.i(TAG, "requestPermission " + context.getClass().getSimpleName());
    }

    public static synchronized void addTags(Context context, int sequence, Set<String> tags) {
        sTags.addAll(tags);
        Log.i(TAG, "addTags " + sequence + " " + sTags);
    }

    public static synchronized void setAlias(Context context, int sequence, String alias) {
        sAlias = alias;
        Log.i(TAG, "setAlias " + sequence + " " + sAlias);
    }
}
