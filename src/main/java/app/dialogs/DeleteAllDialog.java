/*
 * Asks the user to confirm a delete-all action, with a description that names a language when one
 * is given and a general description otherwise. The back key and outside touches cannot dismiss
 * it. Each button first reports onNo or onYes to the listener, if one is set, and then dismisses.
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

public class DeleteAllDialog extends BaseDialogFragment {
  private TextView titleView, descView, cancelButton, deleteButton;

  private SimpleDialogListener listener;

  public static DeleteAllDialog newInstance(String languageName) {
    DeleteAllDialog fragment = new DeleteAllDialog();
    Bundle args = new Bundle();
    // A null or empty name is left out of the bundle, so the null default of getString below
    // selects the general description.
    if(!StringUtils.isEmpty(languageName)) {
      args.putString("ARG_LANGUAGE_NAME", languageName);
    }
    fragment.setArguments(args);
    fragment.setCancelable(false);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    this.getDialog().setCancelable(false);
    this.getDialog().setCanceledOnTouchOutside(false);
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  public void setListener(SimpleDialogListener listener) {
    this.listener = listener;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = new Dialog(getActivity());
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_delete_all_quizzes);

    titleView = (TextView) dialog.findViewById(R.id.txtTitle);
    descView = (TextView) dialog.findViewById(R.id.txtDesc);
    cancelButton = (TextView) dialog.findViewById(R.id.btnCancel);
    deleteButton = (TextView) dialog.findViewById(R.id.btnDelete);

    String languageName = getArguments().getString("ARG_LANGUAGE_NAME", null);
    if(!StringUtils.isEmpty(languageName)){
      // The name is inserted into the resource string with String.format, so that string must
      // carry one placeholder.
      descView.setText(String.format(getActivity().getResources().getString(R.string.dialog_results_deleteall_desc), languageName));
    } else {
      descView.setText(getActivity().getResources().getString(R.string.dialog_results_deleteall_desc_all));
    }

    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // dismiss runs whether or not a listener is set.
        if(listener != null) {
          listener.onNo();
        }
        DeleteAllDialog.this.dismiss();
      }
    });
    deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Reports first and then dismisses, as cancel does, so the listener runs while the dialog
        // is still showing.
        if(listener != null) {
          listener.onYes();
        }
        DeleteAllDialog.this.dismiss();
      }
    });
    return dialog;
  }
}
