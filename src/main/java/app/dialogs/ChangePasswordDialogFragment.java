/*
 * Non-cancelable dialog for changing the user's password. newInstance stores the user as a
 * parcelable argument, and onCreateDialog builds the form and wires its two buttons. Update checks
 * the three fields in order, shows an inline error at the first failure, then checks connectivity,
 * shows a progress dialog and runs a ChangePasswordTask with the user's id, email and both
 * passwords. The task's callback shows a toast with the result, dismisses the dialog and logs an
 * analytics event on success, and closes the progress dialog in both cases. onDestroyView cancels
 * a running task and closes the progress dialog so neither outlives the view.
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

import androidx.appcompat.widget.AppCompatEditText;

import app.model.ActionEvent;
import app.tasks.ChangePasswordTask;
import app.util.DialogUtils;
import app.util.FirebaseAnalyticsHelper;
import app.util.StringUtils;
import app.util.TaskUtils;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.ChangePasswordDialogListener;
import talravex.jan.nauc.sa.html5.models.ModelUser;
import talravex.jan.nauc.sa.html5.views.CustomTextView;

public class ChangePasswordDialogFragment extends BaseDialogFragment {
    private AppCompatEditText newPasswordInput;
    private AppCompatEditText confirmPasswordInput;
    private AppCompatEditText oldPasswordInput;

    private CustomTextView cancelButton;
    private CustomTextView updateButton;

    /**
     * Read back from the arguments in onCreateDialog; only its id and email are passed to the
     * task.
     */
    private ModelUser user;

    /**
     * Holds the most recently started task so onDestroyView can cancel it.
     */
    private AsyncTask<Object, Object, Boolean> changeTask;

    /**
     * Set by showProgress and null until the first update starts, which dismissProgress allows
     * for.
     */
    private AlertDialog progress;

    public static ChangePasswordDialogFragment newInstance(ModelUser user) {
        ChangePasswordDialogFragment f = new ChangePasswordDialogFragment();

        // store user to argument
        Bundle args = new Bundle();
        args.putParcelable("ARG_USER", user);

        f.setArguments(args);
        f.setCancelable(false);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // makes back button and outside touch not cancel the dialog
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void dismissProgress() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    private void showProgress(int titleId) {
        // titleId is a string resource id, resolved before the progress dialog is shown.
        progress = DialogUtils.showProgressDialog(getActivity(), getActivity().getResources().getString(titleId));
    }

    private void cancelChangeTask() {
        TaskUtils.cancel(changeTask);
    }

    @Override
    public void onDestroyView () {
        // Any running change is cancelled before the view is torn down, and its progress closed,
        // since the cancelled task never dismisses it.
        cancelChangeTask();
        dismissProgress();
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle onSave) {
        Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_change_user_password);

        oldPasswordInput = (AppCompatEditText) dialog.findViewById(R.id.editOldPass);
        newPasswordInput = (AppCompatEditText) dialog.findViewById(R.id.editNewPass);
        confirmPasswordInput = (AppCompatEditText) dialog.findViewById(R.id.editNewPassAgain);

        cancelButton = (CustomTextView) dialog.findViewById(R.id.btnCancel);
        updateButton = (CustomTextView) dialog.findViewById(R.id.btnUpdate);

        // get user from arguments
        user = getArguments().getParcelable("ARG_USER");

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three fields are in the same dialog window, so the confirm field's window
                // token hides the keyboard for any of them.
                hideKeyboardFor(confirmPasswordInput);

                String oldPass = oldPasswordInput.getText().toString();
                String newPass = newPasswordInput.getText().toString();
                String newPassConf = confirmPasswordInput.getText().toString();

                // Only the first failing check sets an error, for example a filled old password
                // with an empty new one marks just the new field; the match check runs only when
                // all three are filled, and it is exact and case-sensitive, so "abc" against "abd"
                // marks the confirm field.
                if (StringUtils.isEmpty(oldPass)) {
                    oldPasswordInput.setError(getActivity().getResources().getString(R.string.changepassword_error_nopass));
                } else if (StringUtils.isEmpty(newPass)) {
                    newPasswordInput.setError(getActivity().getResources().getString(R.string.changepassword_error_nopass));
                } else if (StringUtils.isEmpty(newPassConf)) {
                    confirmPasswordInput.setError(getActivity().getResources().getString(R.string.changepassword_error_nopass));
                } else if (!newPass.equals(newPassConf)) {
                    confirmPasswordInput.setError(getResources().getString(R.string.changepassword_error_notequal));
                } else if (checkConnection()) {
                    showProgress(R.string.changepassword_progress_update);
                    changeTask = new ChangePasswordTask(getActivity(), preferences, user.getUserId(),
                            user.getEmail(), oldPass, newPass, new ChangePasswordDialogListener() {
                        @Override
                        public void changePassword(boolean success) {
                            // On success, dismissing tears down the view and runs onDestroyView,
                            // which closes the progress dialog.
                            if (success) {
                                showToast(R.string.changepassword_result_success);
                                dismiss();

                                // log the password change event
                                FirebaseAnalyticsHelper.logEvent(getActivity(), ActionEvent.Action_ProfileChangePassword);
                            } else {
                                showToast(R.string.changepassword_result_error);
                            }

                            // Runs after both branches, so the progress dialog closes whatever the
                            // outcome.
                            dismissProgress();
                        }
                    }).execute();
                }
            }

        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing also goes through onDestroyView, so a change still running is
                // cancelled and its progress dialog closed.
                hideKeyboardFor(confirmPasswordInput);

                dismiss();
            }
        });
        return dialog;
    }
}
