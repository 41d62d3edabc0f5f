/*
 * Stand-in for Tencent X5 (TBS) com.tencent.smtt.export.external.interfaces.WebResourceRequest:
 * the request of a url override, handed over by the stand-in WebView from the platform's.
 */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {

    Uri getUrl();
}
