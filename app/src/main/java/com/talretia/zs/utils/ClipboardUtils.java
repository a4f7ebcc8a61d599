/*
 * Copies plain text to the system clipboard and reads back the text of the first clipboard item.
 */
package com.talretia.zs.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * 复制粘贴
 *
 */
public class ClipboardUtils {

    /**
     * 复制文字到剪贴板
     */
    public static void copy(Context context, String content) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("simple text copy", content);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Returns an empty string rather than null when the clipboard service, the primary clip, its
     * first item or that item's text is missing or empty; text in later items is ignored.
     */
    public static String getCopyContent(Context context) {
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clip == null || clip.getPrimaryClip() == null || clip.getPrimaryClip().getItemAt(0) == null) {
            return "";
        }

        ClipData.Item item = clip.getPrimaryClip().getItemAt(0);
        if (TextUtils.isEmpty(item.getText())) {
            return "";
        }
        return item.getText().toString();
    }
}
