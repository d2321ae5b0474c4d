/*
 * Lets the user report a problem with an item of server content by choosing a problem type and
 * writing a message. The item's server id and ContentType arrive through the newInstance arguments
 * and are read once in onCreateDialog. Pressing report checks the input and the connection, shows
 * a progress dialog and runs a ReportProblemTask. The task's callback reports the outcome by
 * toast. A successful report logs an analytics event chosen by content type and closes the dialog,
 * while a failed one leaves the form open for another try.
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

import app.adapters.ReportSpinnerAdapter;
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

public class ReportProblemDialog extends BaseDialogFragment {

    //data
    private CustomTextView titleView;
    private Spinner typeSpinner;
    private AppCompatEditText messageInput;
    private CustomTextView cancelButton;
    private CustomTextView reportButton;

    /**
     * Turns the selected spinner position into the problem type string sent with the report; an
     * empty string counts as no type selected.
     */
    private ReportSpinnerAdapter typeAdapter;

    /**
     * Only the latest task started from the report button is kept, and that is the one
     * onDestroyView cancels.
     */
    private AsyncTask<Object, Object, Boolean> reportTask;
    /**
     * Null until the first report starts, which is why dismissProgressDialog checks it before
     * closing.
     */
    private AlertDialog progressDialog;

    private int serverId;
    /**
     * Rebuilt from the stored integer key; it goes to the task and also picks the analytics event
     * on success.
     */
    private ContentType dataType;

    //helper method

    private void showProgressDialog(int message) {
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


    public static ReportProblemDialog newInstance(int serverId, ContentType type) {
        ReportProblemDialog myDialogFragment = new ReportProblemDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("ARG_SERVER_ID", serverId);
        // The ContentType is stored as its key, since the arguments Bundle holds it as a plain
        // int.
        bundle.putInt("ARG_DATA_TYPE", type.getKey());
        myDialogFragment.setArguments(bundle);
        myDialogFragment.setCancelable(false);
        return myDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Repeats the non-cancelable rule on the dialog itself and also stops an outside touch
        // from closing it.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Cancels a report still running, since its callback touches this dialog, and closes its
        // progress, which the cancelled callback no longer does.
        cancelReportTask();
        dismissProgressDialog();
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_report_problem);

        titleView = (CustomTextView) dialog.findViewById(R.id.txtTitle);
        typeSpinner = (Spinner) dialog.findViewById(R.id.spinner);
        messageInput = (AppCompatEditText) dialog.findViewById(R.id.editMessage);
        cancelButton = (CustomTextView) dialog.findViewById(R.id.btnCancel);
        reportButton = (CustomTextView) dialog.findViewById(R.id.btnReport);

        serverId = getArguments().getInt("ARG_SERVER_ID");
        dataType = ContentType.getType(getArguments().getInt("ARG_DATA_TYPE"));

        typeSpinner.setAdapter(typeAdapter = new ReportSpinnerAdapter(getActivity()));


        //handle onclick
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboardFor(messageInput);

                String message = messageInput.getText().toString();
                String type = typeAdapter.getType(typeSpinner.getSelectedItemPosition());

                // Validation runs in this order: the type first, then a non-blank message; only
                // when both pass is a network check made.
                if (StringUtils.isEmpty(type)) {
                    showToast(R.string.dialog_report_type_unselected);
                } else if (message.trim().isEmpty()) {
                    messageInput.setError(getResources().getString(R.string.dialog_message_wrong_short));
                } else {
                    // No task or progress starts when checkConnection returns false.
                    if (checkConnection()) {
                        showProgressDialog(R.string.reportproblem_progress_report);
                        reportTask = new ReportProblemTask(getActivity(), preferences, serverId, dataType, type, message, new ReportProblemListener() {
                            @Override
                            public void reportFinished(boolean success) {
                                // The success toast is shown before the event is logged and before
                                // the dialog is dismissed.
                                if (success) {
                                    showToast(R.string.reportproblem_result_success);

                                    // Chooses the analytics event from the content type this
                                    // dialog was opened with. A type other than these four logs
                                    // nothing, but the dialog still closes.
                                    if (dataType == ContentType.Tutorials) {
                                        FirebaseAnalyticsHelper.logEvent(getActivity(), ActionEvent.Action_ReportTutorial);
                                    } else if (dataType == ContentType.Interviews) {
                                        FirebaseAnalyticsHelper.logEvent(getActivity(), ActionEvent.Action_ReportInterview);
                                    } else if (dataType == ContentType.SourceCodes) {
                                        FirebaseAnalyticsHelper.logEvent(getActivity(), ActionEvent.Action_ReportSourceCode);
                                    } else if (dataType == ContentType.Comments) {
                                        FirebaseAnalyticsHelper.logEvent(getActivity(), ActionEvent.Action_CommentReport);
                                    }

                                    dismiss();
                                } else {
                                    // A failed report keeps the dialog and its input, so the user
                                    // can press report again.
                                    showToast(R.string.reportproblem_result_error);
                                }
                                // Reached after both outcomes, so the progress closes whether the
                                // report succeeded or failed.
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
