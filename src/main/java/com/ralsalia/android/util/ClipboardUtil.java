/*
 * Writes plain text to the system clipboard and reads back only plain-text content, returning an
 * empty string whenever nothing usable is there.
 */
package com.ralsalia.android.util;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {

    public static final String TAG = "ClipboardUtil";

    public static void put(Context context, String pasteString) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        // "Text" is only the clip's label; the copied content is pasteString.
        ClipData clipData = ClipData.newPlainText("Text", pasteString);
        clipboard.setPrimaryClip(clipData);
    }

    /**
     * 只取文本类型数据
     */
    public static String get(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (!clipboard.hasPrimaryClip()) {
            return "";
        } else {
            // A clip whose description lacks the text/plain MIME type, such as HTML or a URI,
            // gives an empty string.
            if (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                // Only the first item of a clip with several items is read.
                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                if (item.getText() == null) {
                    return "";
                } else {
                    // Surrounding whitespace is trimmed, so a clip made only of spaces also
                    // returns an empty string.
                    return item.getText().toString().trim();
                }
            } else {
                return "";
            }
        }
    }
}
