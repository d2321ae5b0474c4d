package app.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows the app's dialogs: each one is built by its newInstance, given its listener and shown on
 * the fragment manager.
 */
public class DialogUtils {

    /**
     * A shown message that the user cannot cancel; the caller dismisses it when the work ends.
     */
    public static AlertDialog showProgressDialog(Context context, String message) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .create();
        dialog.show();
        return dialog;
    }
}
