/*
 * Collects a report about one server-side item: the user picks a reason from a spinner and writes
 * a message, and a background ReportProblemTask sends both with the item's server id and content
 * type. newInstance packs the id and the type's integer key into the arguments, and onCreateDialog
 * reads them back before wiring the buttons. A progress dialog is shown while a report runs. The
 * task's callback closes that progress and shows the result; on success it also closes this dialog
 * and logs an analytics event. Back presses and outside touches do not close it, so it ends
 * through the cancel button, a successful report, or teardown in onDestroyView.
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
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatEditText;

import app.adapters.CommentReportAdapter;
import app.model.ActionEvent;
import app.model.ContentType;
import app.tasks.ReportProblemTask;
import app.util.DialogUtils;
import app.util.FirebaseAnalyticsHelper;
import app.util.StringUtils;
import app.util.TaskUtils;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.ReportProblemListener;
import talravex.jan.nauc.sa.html5.views.CustomTextView;

public class ReportCommentDialog extends BaseDialogFragment {

    //data
    private CustomTextView titleView;
    private Spinner typeSpinner;
    private AppCompatEditText messageInput;
    private CustomTextView cancelButton;
    private CustomTextView reportButton;

    /**
     * Maps a spinner position to the reason string sent with the report; an empty result is
     * treated as no reason chosen.
     */
    private CommentReportAdapter typeAdapter;

    /**
     * Holds only the most recently started report, which is the one onDestroyView cancels.
     */
    private AsyncTask<Object, Object, Boolean> reportTask;
    /**
     * Replaced on each showProgressDialog call, so only the latest progress dialog can be closed;
     * it stays null until a report starts, hence the null check below.
     */
    private AlertDialog progressDialog;

    private int serverId;
    private ContentType dataType;

    //helper method

    private void showProgressDialog(int message) {
        // Takes a string resource id and resolves it against the activity before showing the
        // progress.
        progressDialog = DialogUtils.showProgressDialog(getActivity(), getActivity().getResources().getString(message));
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void cancelReportTask() {
        TaskUtils.cancel(reportTask);
    }


    public static ReportCommentDialog newInstance(int serverId, ContentType type) {
        ReportCommentDialog myDialogFragment = new ReportCommentDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("ARG_SERVER_ID", serverId);
        // The enum is stored as its integer key and is turned back into a ContentType by
        // ContentType.getType in onCreateDialog.
        bundle.putInt("ARG_DATA_TYPE", type.getKey());
        myDialogFragment.setArguments(bundle);
        myDialogFragment.setCancelable(false);
        return myDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Applies the non-cancelable setting to the dialog itself, and also keeps a touch outside
        // it from closing it.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Stops a report still in flight, because its callback shows toasts and dismisses this
        // dialog. Its progress is closed here, since the cancelled callback no longer does it.
        cancelReportTask();
        dismissProgressDialog();
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_report_comment);

        titleView = (CustomTextView) dialog.findViewById(R.id.txtTitle);
        typeSpinner = (Spinner) dialog.findViewById(R.id.spinner);
        messageInput = (AppCompatEditText) dialog.findViewById(R.id.editMessage);
        cancelButton = (CustomTextView) dialog.findViewById(R.id.btnCancel);
        reportButton = (CustomTextView) dialog.findViewById(R.id.btnReport);

        serverId = getArguments().getInt("ARG_SERVER_ID");
        dataType = ContentType.getType(getArguments().getInt("ARG_DATA_TYPE"));

        typeSpinner.setAdapter(typeAdapter = new CommentReportAdapter(getActivity()));


        //handle onclick
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboardFor(messageInput);

                String message = messageInput.getText().toString();
                String type = typeAdapter.getType(typeSpinner.getSelectedItemPosition());

                // The reason is checked before the message, so when both are missing only the
                // reason toast appears.
                if (StringUtils.isEmpty(type)) {
                    showToast(R.string.dialog_report_type_unselected);
                } else if (message.trim().isEmpty()) {
                    messageInput.setError(getResources().getString(R.string.dialog_message_wrong_short));
                } else {
                    // When checkConnection returns false, no task starts and no progress is shown.
                    if (checkConnection()) {
                        showProgressDialog(R.string.reportcomment_progress_report);
                        reportTask = new ReportProblemTask(getActivity(), preferences, serverId, dataType, type, message, new ReportProblemListener() {
                            @Override
                            public void reportFinished(boolean success) {
                                // On failure the dialog stays open with the user's input, so the
                                // same report can be sent again.
                                if (success) {
                                    showToast(R.string.reportcomment_result_success);
                                    dismiss();

                                    FirebaseAnalyticsHelper.logEvent(getActivity(), ActionEvent.Action_CommentReport);
                                } else {
                                    showToast(R.string.reportcomment_result_error);
                                }
                                // Runs after both outcomes, so the progress closes whether or not
                                // the report succeeded.
                                dismissProgressDialog();
                            }
                        }).execute();
                    }
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboardFor(messageInput);
                dismiss();
            }
        });


        return dialog;
    }
}
