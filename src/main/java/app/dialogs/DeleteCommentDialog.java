/*
 * Shows a non-cancelable dialog that confirms deleting one comment, which newInstance stores in
 * the fragment arguments. The delete button checks the connection through the base class, shows a
 * progress dialog and starts DeleteCommentTask. The task's callback shows an error toast on
 * failure, reports the result and the comment to the optional listener, then closes the progress
 * dialog and this dialog. The cancel button only dismisses. The running task is kept in a field so
 * onDestroy can cancel it.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import app.tasks.DeleteCommentTask;
import app.util.DialogUtils;
import app.util.TaskUtils;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.DeleteCommentDialogListener;
import talravex.jan.nauc.sa.html5.interfaces.DeleteCommentListener;
import talravex.jan.nauc.sa.html5.models.ModelComment;
import talravex.jan.nauc.sa.html5.views.CustomTextView;

public class DeleteCommentDialog extends BaseDialogFragment {

    private CustomTextView titleView;
    private CustomTextView cancelButton;
    private CustomTextView deleteButton;
    /**
     * Read from the arguments in onCreateDialog; it is sent to the task and handed back unchanged
     * to the listener.
     */
    private ModelComment comment;
    /**
     * Stays null until the first delete click calls showProgress, which is why dismissProgress
     * checks for null.
     */
    private AlertDialog progressDialog;
    private DeleteCommentDialogListener listener;

    private AsyncTask<Object, Object, Boolean> deleteTask;


    /**
     * The comment travels in the arguments under "ARG_COMMENT". onCreateDialog reads it back with the same
     * key, so both places must change together.
     */
    public static DeleteCommentDialog newInstance(ModelComment comment) {
        DeleteCommentDialog fragment = new DeleteCommentDialog();
        Bundle args = new Bundle();
        args.putParcelable("ARG_COMMENT", comment);
        fragment.setArguments(args);
        // Back presses do not close the dialog; onCreateView repeats this on the Dialog and also
        // ignores touches outside, so only the two buttons end it.
        fragment.setCancelable(false);
        return fragment;
    }


    private void showProgress(int resourceId) {
        progressDialog = DialogUtils.showProgressDialog(getActivity(), getActivity().getResources().getString(resourceId));
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void cancelDeleteTask() {
        TaskUtils.cancel(deleteTask);
    }


    //------------------------------------------------------------------------------
    // Override methods
    //------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setListener(DeleteCommentDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        // deleteTask stays null until the delete button starts a request, so cancelDeleteTask also gets
        // null here. A cancelled task never dismisses its progress, so it is closed here.
        cancelDeleteTask();
        dismissProgress();
        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete_comment);

        titleView = (CustomTextView) dialog.findViewById(R.id.txtTitle);
        cancelButton = (CustomTextView) dialog.findViewById(R.id.btnCancel);
        deleteButton = (CustomTextView) dialog.findViewById(R.id.btnDelete);

        comment = getArguments().getParcelable("ARG_COMMENT");

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When checkConnection returns false, no progress is shown and no task starts, so
                // the dialog stays open.
                if (checkConnection()) {
                    showProgress(R.string.comment_progress_delete);
                    deleteTask = new DeleteCommentTask(getActivity(), preferences, comment, new DeleteCommentListener() {
                        @Override
                        public void onDeleteFinished(boolean success) {
                            if(!success){
                                showToast(R.string.comment_delete_result_error);
                            }
                            // The listener is told even on failure, with success false, and before
                            // the dialog is dismissed.
                            if(listener != null){
                                listener.onDeleteFinished(success, comment);
                            }
                            dismissProgress();
                            dismiss();
                        }
                    }).execute();
                }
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
}
