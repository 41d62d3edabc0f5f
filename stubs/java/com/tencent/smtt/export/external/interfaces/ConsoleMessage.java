/*
 * Stand-in for Tencent X5 (TBS) com.tencent.smtt.export.external.interfaces.ConsoleMessage:
 * a console message of the page, handed over by the stand-in WebView from the platform's.
 */
package com.tencent.smtt.export.external.interfaces;

public interface ConsoleMessage {

    String message();

    int lineNumber();

    String sourceId();
}
