/*
 * Shows a cancelable confirmation dialog with a title, a description and up to two buttons, whose
 * labels travel in the fragment's arguments. newInstance stores the four strings, and
 * onCreateDialog builds the dialog from the dialog_simple layout, fills in the texts and hides
 * each button whose label is empty. The click handlers report onYes or onNo to an optional
 * listener. The listener is held only in a field, not in the arguments.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import app.util.StringUtils;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.SimpleDialogListener;

public class SimpleDialogFragment extends BaseDialogFragment {
    private SimpleDialogListener listener;

    private TextView titleView;
    private TextView descView;
    private TextView okButton;
    private TextView cancelButton;


    /**
     * The labels go into the arguments Bundle; an empty button label later hides that button.
     */
    public static SimpleDialogFragment newInstance(String title, String desc, String positiveButton, String negativeButton) {
        SimpleDialogFragment f = new SimpleDialogFragment();
        Bundle args = new Bundle();
        args.putString("ARG_TITLE", title);
        args.putString("ARG_DESC", desc);
        args.putString("ARG_BTN_OK", positiveButton);
        args.putString("ARG_BTN_CANCEL", negativeButton);
        f.setArguments(args);
        f.setCancelable(true);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cancelation is set on the dialog itself as well as on the fragment in newInstance, and a
        // touch outside the window also cancels it.
        this.getDialog().setCancelable(true);
        this.getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(this.getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_simple);

        // The views are looked up in the dialog, because the layout is set as the dialog's content
        // view rather than returned as a fragment view.
        titleView = (TextView) dialog.findViewById(R.id.txtTitle);
        descView = (TextView) dialog.findViewById(R.id.txtDesc);
        cancelButton = (TextView) dialog.findViewById(R.id.btnCancel);
        okButton = (TextView) dialog.findViewById(R.id.btnOk);

        String title = this.getArguments().getString("ARG_TITLE");
        String desc = this.getArguments().getString("ARG_DESC");
        String okBtn = this.getArguments().getString("ARG_BTN_OK");
        String cancelBtn = this.getArguments().getString("ARG_BTN_CANCEL");

        titleView.setText(title);
        descView.setText(desc);

        // Each button is shown only when its label is non-empty; e.g. newInstance(t, d, "OK", "")
        // leaves only the OK button visible.
        if (!StringUtils.isEmpty(okBtn)) {
            okButton.setVisibility(View.VISIBLE);
            okButton.setText(okBtn);
        } else {
            okButton.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(cancelBtn)) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelBtn);
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        // The listener is optional. dismiss() still runs when none is set, so either button always ends
        // in dismiss().
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onNo();
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onYes runs before dismiss, so the listener sees the dialog while it is still
                // showing.
                if (listener != null) listener.onYes();
                dismiss();
            }
        });

        return dialog;
    }

    public void setListener(SimpleDialogListener listener) {
        this.listener = listener;
    }
}
