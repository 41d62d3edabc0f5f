/*
 * Stand-in for Tencent X5 (TBS) com.tencent.smtt.export.external.interfaces.JsPromptResult:
 * the result of a page's JS prompt (see JsResult).
 */
package com.tencent.smtt.export.external.interfaces;

public interface JsPromptResult extends JsResult {
}
