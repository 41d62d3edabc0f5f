/*
 * Serializable description of one download job carried in intent extras: id, name, image and url
 * are fixed at construction, while status, progress and the size text are filled in by the
 * download service for each broadcast.
 */
package com.lanrenia.hgame.data.model;

import java.io.Serializable;

/**
 * 下载任务信息：DownloadService 以广播发出其状态与进度。
 */
public class AppInfo implements Serializable {

    /**
     * A fixed serial version keeps serialized instances readable across builds that change this
     * class.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String image;
    private String url;
    /** 下载状态，见 DownloadService */
    private int status;
    /** 下载进度（百分比） */
    private int progress;
    /** 已下载/总大小文本 */
    private String downloadPerSize;

    /**
     * Status and progress start at 0, which matches none of the download service's status codes,
     * and the size text starts null.
     */
    public AppInfo(String id, String name, String image, String url) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getDownloadPerSize() {
        return downloadPerSize;
    }

    public void setDownloadPerSize(String downloadPerSize) {
        this.downloadPerSize = downloadPerSize;
    }
}
