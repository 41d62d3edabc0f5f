/*
 * Stand-in for Tencent X5 (TBS) com.tencent.smtt.export.external.interfaces.JsResult:
 * the result of a page's JS alert/confirm. Nothing in the app answers it: a client that
 * leaves the dialog (returns false) lets the platform web view answer it with its own dialog.
 */
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
}
