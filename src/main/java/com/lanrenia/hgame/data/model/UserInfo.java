/*
 * User details parsed from page JSON, exposing only id and login type; userName shows up only in
 * toString.
 */
package com.lanrenia.hgame.data.model;

/**
 * 页面通过 JS 传来的用户信息（JSON）。
 */
public class UserInfo {

    private String userID;
    private String userName;
    private String loginType;

    public String getUserID() {
        return userID;
    }

    public String getLoginType() {
        return loginType;
    }

    @Override
    public String toString() {
        return "UserInfo{userID=" + userID + ", userName=" + userName + ", loginType=" + loginType + "}";
    }
}
