package app.util;

import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts plain text on the system clipboard through the ClipboardManager service.
 */
public class ClipboardUtils {

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text);
    }
}
