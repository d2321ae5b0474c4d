/*
 * Shows a non-cancelable dialog for editing the text of one comment passed through the fragment
 * arguments. onCreateDialog fills the field with the current text and puts the cursor at its end
 * after the first layout. The edit button rejects blank text with a field error; otherwise it
 * checks the connection, shows a progress dialog and runs EditCommentTask with the original
 * comment and the typed text. The task's callback gets the updated comment or null: on success it
 * logs an analytics event, passes the new comment to the optional listener and dismisses, and the
 * progress dialog closes in both cases.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.appcompat.widget.AppCompatEditText;

import app.model.ActionEvent;
import app.tasks.EditCommentTask;
import app.util.DialogUtils;
import app.util.FirebaseAnalyticsHelper;
import app.util.TaskUtils;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.EditCommentDialogListener;
import talravex.jan.nauc.sa.html5.interfaces.EditCommentListener;
import talravex.jan.nauc.sa.html5.models.ModelComment;
import talravex.jan.nauc.sa.html5.views.CustomTextView;

public class EditCommentDialog extends BaseDialogFragment {

    private CustomTextView titleView;
    private CustomTextView cancelButton;
    private CustomTextView editButton;
    private AppCompatEditText editText;
    /**
     * The comment as it was before editing; the callback parameter of the same name shadows it and
     * carries the edited version.
     */
    private ModelComment comment;
    private EditCommentDialogListener listener;
    private AlertDialog progressDialog;

    /**
     * Kept so onDestroy can cancel a request still running when the fragment is destroyed; null
     * until the edit button starts one.
     */
    private AsyncTask<Object, Object, ModelComment> editTask;


    /**
     * The comment travels in the arguments under "ARG_COMMENT". onCreateDialog reads it back with the same
     * key.
     */
    public static EditCommentDialog newInstance(ModelComment comment) {
        EditCommentDialog fragment = new EditCommentDialog();
        Bundle args = new Bundle();
        args.putParcelable("ARG_COMMENT", comment);
        fragment.setArguments(args);
        // Back presses do not close it; onCreateView also blocks touches outside, so only the two
        // buttons end the dialog.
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

    private void cancelEditTask() {
        TaskUtils.cancel(editTask);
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

    public void setListener(EditCommentDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        cancelEditTask();
        dismissProgress();
        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_edit_comment);

        titleView = (CustomTextView) dialog.findViewById(R.id.txtTitle);
        editText = (AppCompatEditText) dialog.findViewById(R.id.editComment);
        cancelButton = (CustomTextView) dialog.findViewById(R.id.btnCancel);
        editButton = (CustomTextView) dialog.findViewById(R.id.btnEdit);

        comment = getArguments().getParcelable("ARG_COMMENT");
        // newInstance must have stored a comment, because a missing argument gives null here and
        // getComment would then throw.
        editText.setText(comment.getComment());

        ViewTreeObserver vto = editText.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on its first call so the cursor is placed once; left registered, every
                // later layout pass would jump the cursor back to the end while the user types.
                editText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Puts the cursor after the last character, for example at 5 for the text hello.
                editText.setSelection(editText.getText().length());
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden first, so it is gone whether the input is rejected or
                // sent.
                hideKeyboardFor(editText);
                String text = editText.getText().toString();
                // Only the check is trimmed: three spaces are rejected, but text with spaces
                // around words is sent as typed.
                if (text.trim().isEmpty()) {
                    editText.setError(getResources().getString(R.string.dialog_comment_wrong_short));
                } else if (checkConnection()) {
                    showProgress(R.string.comment_progress_edit);
                    editTask = new EditCommentTask(getActivity(), preferences, comment, text, new EditCommentListener() {
                        @Override
                        public void onEditFinished(ModelComment comment) {
                            // A null result means the edit failed. dismiss runs only for a non-null
                            // result, so after a failure the typed text stays in the field for
                            // another try.
                            if (comment != null) {

                                // Log the successful edit
                                FirebaseAnalyticsHelper.logEvent(
                                        getActivity(),
                                        ActionEvent.Action_CommentEdit
                                );

                                if(listener != null){
                                    listener.onEditFinished(comment);
                                }
                                dismiss();
                            } else {
                                showToast(R.string.comment_edit_result_error);
                            }
                            // Runs after both branches, so the progress dialog closes whether the
                            // edit worked or not.
                            dismissProgress();
                        }
                    }).execute();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboardFor(editText);
                dismiss();
            }
        });

        return dialog;
    }




}
