/*
 * Mutable holder for the game to load: app id, app key, tgKey, url, channel id and keyWords, each
 * read and written through plain accessors with no checks.
 */
package com.lanrenia.hgame.data.model;

/**
 * 要加载的游戏：应用标识、密钥、推广密钥、地址与渠道。
 */
public class GameInfo {

    private String appId;
    private String appKey;
    private String tgKey;
    private String url;
    private String channelID;
    private String keyWords;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getTgKey() {
        return tgKey;
    }

    public void setTgKey(String tgKey) {
        this.tgKey = tgKey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    @Override
    public String toString() {
        // appKey is left out, so logging a GameInfo never prints it; the other five fields appear
        // as they stand, null included.
        return "GameInfo{appId=" + appId + ", tgKey=" + tgKey + ", url=" + url
                + ", channelID=" + channelID + ", keyWords=" + keyWords + "}";
    }
}
