/*
 * Puts plain text on the system clipboard and reads text back from it; copyText does the writing,
 * and copyToClipboard and copy only forward to it.
 */
package com.melrovel.library.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Plain-text clipboard access. Callers show their own "copied" toast.
 */
public class ClipboardUtils {

    public static void copyText(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            // A null text is stored as an empty string; when the clipboard service lookup returns
            // null, nothing is copied and no error is raised.
            manager.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }

    public static void copyToClipboard(Context context, String text) {
        copyText(context, text);
    }

    public static void copy(Context context, String text) {
        copyText(context, text);
    }

    /**
     * The text of the first clip item, or null when the clipboard is empty.
     */
    public static CharSequence getClipText(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null || !manager.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        // coerceToText also yields text for an item holding a URI or Intent instead of plain text.
        return clip.getItemAt(0).coerceToText(context);
    }
}
