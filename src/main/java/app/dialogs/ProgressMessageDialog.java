/*
 * Shows a non-cancelable dialog with a spinning progress wheel and a message. The message is given
 * either as a string resource id or as literal text, through one of two factory methods. It is
 * kept in the fragment arguments and resolved in onCreateDialog, where literal text takes
 * precedence and the resource id is used otherwise.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import app.util.FontUtils;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.views.CircularProgressView;

public class ProgressMessageDialog extends BaseDialogFragment {

    // ui
    private CircularProgressView progressView;
    private TextView messageView;

    public static ProgressMessageDialog newInstanceWithId(int messageId) {
        ProgressMessageDialog frag = new ProgressMessageDialog();
        Bundle args = new Bundle();
        args.putInt("ARG_MESSAGE_ID", messageId);
        frag.setArguments(args);
        frag.setCancelable(false);
        return frag;
    }

    public static ProgressMessageDialog newInstanceWithMessage(String message) {
        ProgressMessageDialog frag = new ProgressMessageDialog();
        Bundle args = new Bundle();
        args.putString("ARG_MESSAGE", message);
        frag.setArguments(args);
        frag.setCancelable(false);
        return frag;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back presses and outside touches are both disabled, so the dialog closes only when its
        // caller dismisses it.
        this.getDialog().setCancelable(false);
        this.getDialog().setCanceledOnTouchOutside(false);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_progress);

        // define views
        progressView = dialog.findViewById(R.id.progressWheel);
        // The wheel is started as soon as the view is found, and the message uses the app typeface
        // supplied by FontUtils.
        messageView = dialog.findViewById(R.id.txtMessage);

        // init
        progressView.startAnimation();

        // change font
        messageView.setTypeface(FontUtils.getTypeface(getActivity()));

        // set text
        if (getArguments().getString("ARG_MESSAGE", null) != null) {
            messageView.setText(getArguments().getString("ARG_MESSAGE"));
        } else {
            // Reached by instances built with newInstanceWithId, since they never set ARG_MESSAGE;
            // the stored int is resolved as a string resource.
            messageView.setText(getActivity().getResources().getString(getArguments().getInt("ARG_MESSAGE_ID")));
        }

        return dialog;
    }
}
