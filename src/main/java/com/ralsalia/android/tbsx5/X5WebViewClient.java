/*
 * Subclasses the X5 WebViewClient without overriding anything, so it keeps the SDK defaults.
 */
package com.ralsalia.android.tbsx5;

import com.tencent.smtt.sdk.WebViewClient;

public class X5WebViewClient extends WebViewClient {

    public static final String TAG = "X5WebViewClient";

}
