/*
 * Shows a non-cancelable dialog with a number picker whose range and starting value come from the
 * arguments written by newInstance. OK hands the picked number to the listener, if one was set,
 * and closes the dialog; Cancel only closes it. setListener must be called before OK is pressed
 * for the choice to reach anyone.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.JumpToLineDialogListener;

public class JumpToLineDialog extends BaseDialogFragment {

    /**
     * Kept only in memory, not in the arguments; while it is null, OK just closes the dialog.
     */
    private JumpToLineDialogListener listener;

    private TextView cancelButton, okButton;
    private NumberPicker linePicker;

    /**
     * Fragments are re-created through this empty constructor, so all setup data travels in the
     * arguments Bundle.
     */
    public JumpToLineDialog(){}

    public static JumpToLineDialog newInstance(int min, int max, int value){
        JumpToLineDialog dialog = new JumpToLineDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("ARG_LINES_MIN", min);
        bundle.putInt("ARG_LINES_MAX", max);
        bundle.putInt("ARG_LINES_VALUE", value);
        dialog.setArguments(bundle);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is already built here because onCreateDialog runs first; these calls stop
        // both the back key and taps outside from closing it.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_jump_to_line);

        linePicker = (NumberPicker) dialog.findViewById(R.id.numberPicker);
        okButton = (TextView) dialog.findViewById(R.id.btnOk);
        cancelButton = (TextView) dialog.findViewById(R.id.btnCancel);

        linePicker.setMinValue(getArguments().getInt("ARG_LINES_MIN"));
        linePicker.setMaxValue(getArguments().getInt("ARG_LINES_MAX"));
        // The value is set after both bounds, so it is checked against the final range rather than
        // the picker's defaults.
        linePicker.setValue(getArguments().getInt("ARG_LINES_VALUE"));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    listener.jumpToLine(linePicker.getValue());
                }
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return dialog;
    }

    public void setListener(JumpToLineDialogListener listener) {
        this.listener = listener;
    }
}
