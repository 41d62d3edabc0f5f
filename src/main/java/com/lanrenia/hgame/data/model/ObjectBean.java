/*
 * Generic response wrapper: ret and msg are read-only here, and the payload is the public field
 * data of type T.
 */
package com.lanrenia.hgame.data.model;

/**
 * 门户接口的通用返回：ret 返回码（见 RemoteAPI），msg 说明，data 数据。
 */
public class ObjectBean<T> {

    private int ret;
    private String msg;
    public T data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
