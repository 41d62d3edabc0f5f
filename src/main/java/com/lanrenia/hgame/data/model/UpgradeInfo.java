/*
 * Update details read through getters for content, force flag, file name and download url; appName
 * and channel can only be set, having no getters.
 */
package com.lanrenia.hgame.data.model;

/**
 * 升级信息（get_sdk_update 返回的 data）。
 */
public class UpgradeInfo {

    /** 升级说明 */
    private String upgradeContent;
    /** 是否强制升级 */
    private boolean forceUpdate;
    /** 安装包文件名 */
    private String fileName;
    /** 安装包下载地址 */
    private String downloadUrl;
    private String appName;
    private String channel;

    public String getUpgradeContent() {
        return upgradeContent;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
