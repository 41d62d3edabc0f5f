/*
 * Sets up the application process: it starts the TeaAgent analytics SDK from manifest meta-data,
 * runs APPConfig.init and the X5 web engine setup, builds the shared GameInfo and configures the
 * download manager. The GameInfo is cached in mWebGame. getWebGame creates it only while that
 * field is null, so onCreate fills the same object that SplashActivity later reads through
 * getWebGame. The channel string from AnalyAgent supplies the push tag and the game's channel and
 * keywords, and for H5 builds it is also appended to the game URL.
 */
package com.lanrenia.hgame;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.ralsalia.android.download.DownloadConfiguration;
import com.ralsalia.android.download.DownloadManager;
import com.ralsalia.android.push.PushHelper;
import com.ralsalia.android.tbsx5.TBSX5;
import com.ralsalia.android.util.DataUtil;
import com.ralsalia.android.util.Logger;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.lanrenia.hgame.data.APPConfig;
import com.lanrenia.hgame.data.model.GameInfo;
import com.lanrenia.hgame.data.xml.WebGameParser;
import com.lanrenia.hgame.util.Util;
import com.lanrenia.sdk.analy.api.AnalyAgent;

import java.io.InputStream;
import java.util.Map;

/**
 * 定义应用级别的属性、方法。
 */
public class GlobalApplication extends Application {

    public static final String TAG = "GlobalApplication";
    public GameInfo mWebGame;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // A failed TeaAgent setup is only logged, so application start goes on. A
            // TOUTIAO_APPID value that is not an integer, e.g. "abc", makes parseInt throw
            // NumberFormatException, which gets the extra error line.
            TeaAgent.init(TeaConfigBuilder.create(this)
                    // 设置应用名称
                    .setAppName(DataUtil.getApplication(this, "TOUTIAO_APPNAME"))
                    // 设置渠道
                    .setChannel(DataUtil.getApplication(this, "TOUTIAO_CHANNEL"))
                    // 设置APPID
                    .setAid(Integer.parseInt(DataUtil.getApplication(this, "TOUTIAO_APPID")))
                    .createTeaConfig());
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof NumberFormatException) {
                Logger.e("头条APPID填写错误，只能为整形");
            }
        }
        // 必须手动配置一次。
        APPConfig.init(this);
        // 设置TbsX5的调试模式。
        TBSX5.DEBUG = APPConfig.DEBUG;
        // 必须手动初始化一次。
        TBSX5.onApplicationCreate(this);

        // Util.url2Map turns the channel ID into a map, and only the values under "from" and
        // "keywords" are used; Map.get gives null for a key that is absent.
        Map<String, String> params = Util.url2Map(AnalyAgent.getChannelID(this));
        String from = params.get("from");
        String keywords = params.get("keywords");
        PushHelper.getInstance().onApplicationCreate(from);
        PushHelper.getInstance().addTag(from);
        // mWebGame is still null at this point, so getWebGame builds it from meta-data. The
        // channel, keywords and URL set next go onto that cached instance.
        mWebGame = getWebGame();
        mWebGame.setChannelID(from);
        mWebGame.setKeyWords(keywords);
        String url = mWebGame.getUrl();
        // In H5 builds the raw channel string is appended to the meta-data URL unchanged; other
        // app types keep the URL as read.
        if (APPConfig.isH5Game()) {
            url += AnalyAgent.getChannelID(this);
        }
        mWebGame.setUrl(url);

        // 必须初始化。
        initDownloader();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 从XML获取需要加载游戏的URL信息。
     *
     * @return
     */
    @Deprecated
    public GameInfo getWebGameFromXML() {
        // Keeps only the first entry the parser returns, and only when nothing is cached yet. The
        // asset stream is closed by try-with-resources, and a failure is printed and leaves
        // mWebGame as it was.
        if (mWebGame == null) {
            try (InputStream inputStream = getResources().getAssets().open("webgame_target.xml")) {
                mWebGame = new WebGameParser().parse(inputStream).get(0);
                Logger.d(mWebGame.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mWebGame;
    }

    public GameInfo getWebGame() {
        // Reads the app ID with getInt and turns it into a string, so 123 becomes "123" and a
        // missing key gives "0"; the key, tg key and URL are read as strings.
        if (mWebGame == null) {
            try {
                mWebGame = new GameInfo();
                PackageManager pm = getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                mWebGame.setAppId("" + ai.metaData.getInt("YX7477_APPID"));
                mWebGame.setAppKey(ai.metaData.getString("YX7477_APPKEY"));
                mWebGame.setTgKey(ai.metaData.getString("YX7477_TGKEY"));
                mWebGame.setUrl(ai.metaData.getString("YX7477_WEBGAMEURL"));
                Logger.d(mWebGame.toString());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return mWebGame;
    }

    /**
     * 初始化下载器。
     */
    private void initDownloader() {
        // Downloads start with 3 threads and are capped at 10.
        DownloadConfiguration configuration = new DownloadConfiguration();
        configuration.setMaxThreadNum(10);
        configuration.setThreadNum(3);
        DownloadManager.getInstance().init(getApplicationContext(), configuration);
    }
}
