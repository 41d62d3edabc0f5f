package com.lanrenia.sdk.analy.api;

public interface InitNotifier {
    public void onFinish(int error, String msg);
}
