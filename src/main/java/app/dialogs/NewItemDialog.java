/*
 * Asks for a name and creates either a folder, or a file written through FileUtils.saveToFile with
 * the given source code, inside a directory; all three values come from newInstance's arguments.
 * OK rejects a blank name and otherwise starts one background task that does the disk work. Its
 * onPostExecute closes the progress and, on success, hands the new File to the listener and closes
 * the dialog, or shows a toast and keeps the dialog open. onDestroy cancels the running task and
 * closes its progress.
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

import java.io.File;

import app.model.NewItemType;
import app.util.DialogUtils;
import app.util.FileUtils;
import app.util.TaskUtils;
import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.FileManagerEditListener;
import talravex.jan.nauc.sa.html5.views.CustomTextView;

public class NewItemDialog extends BaseDialogFragment {

    private FileManagerEditListener listener;
    private CustomTextView cancelButton, okButton;
    private CustomTextView titleView;
    private AlertDialog progressDialog;
    private AppCompatEditText inputField;
    /**
     * Set once in onCreateDialog from the arguments; only CreateFolder and CreateFile have
     * handlers.
     */
    private NewItemType itemType;
    private File directory;
    /**
     * Only the file path uses it; folders ignore it.
     */
    private String sourceCode;

    private void dismissProgress(){
        if (progressDialog != null){
            progressDialog.dismiss();
        }
    }

    /**
     * Shared by both flows, so cancelTask reaches whichever was started last.
     */
    private AsyncTask<Void, Integer, Boolean> saveTask;
    private void cancelTask(){
        TaskUtils.cancel(saveTask);
    }

    private void createFile(final String name){
        showProgress(R.string.filemanager_progress_save_file);
        saveTask = new AsyncTask<Void, Integer, Boolean>() {

            // Assigned in doInBackground and read in onPostExecute, which AsyncTask runs on the
            // main thread after the background work finishes.
            File createdFile;
            @Override
            protected Boolean doInBackground(Void... params) {
                // The path is built by string joining, e.g. directory "/data/p" and name "a.html" give
                // "/data/p/a.html".
                createdFile = new File(directory + File.separator + name);
                try {
                    // The saveToFile result decides the outcome; an exception is logged and turned
                    // into false, so the error toast shows.
                    return FileUtils.saveToFile(createdFile, sourceCode);
                } catch (Exception e){
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                dismissProgress();
                if (aBoolean){
                    if (listener != null) {
                        listener.successCreatedFile(createdFile);
                    }
                    dismiss();
                } else {
                    // The dialog stays open with the typed name, so a new name can be tried.
                    showToast(R.string.filemanager_create_file_error);
                }
            }
        }.execute();

    }

    private void createFolder(final String name){
        showProgress(R.string.filemanager_progress_create_folder);
        saveTask = new AsyncTask<Void, Integer, Boolean>() {

            File createdFile;
            @Override
            protected Boolean doInBackground(Void... params) {
                createdFile = new File(directory + File.separator + name);
                try {
                    // mkdir creates only the last path element and returns false if it already
                    // exists or its parent is missing; for example, the name "a/b" with no folder
                    // a fails.
                    return createdFile.mkdir();
                } catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                dismissProgress();
                if (aBoolean){
                    if (listener != null) {
                        listener.successCreatedFolder(createdFile);
                    }
                    dismiss();
                } else {
                    showToast(R.string.filemanager_create_folder_error);
                }
            }
        }.execute();

    }

    private void showProgress(int resourceMessage){
        // Resolves the message through the activity, so it must run while the fragment is
        // attached.
        progressDialog = DialogUtils.showProgressDialog(getActivity(), getActivity().getResources().getString(resourceMessage));
    }

    /**
     * Fragments are re-created through this empty constructor, so type, code and directory travel
     * in the arguments.
     */
    public NewItemDialog(){}

    /**
     * itemType is stored by name() and read back through NewItemType.getType, so the constant
     * names are the stored format. The File travels as a Serializable.
     */
    public static NewItemDialog newInstance(NewItemType itemType, String sourceCode, File directory){
        NewItemDialog dialog = new NewItemDialog();
        Bundle bundle = new Bundle();
        bundle.putString("ARG_FILE_EVENT_TYPE", itemType.name());
        bundle.putString("ARG_SOURCE_CODE", sourceCode);
        bundle.putSerializable("ARG_FILE", directory);
        dialog.setArguments(bundle);
        // The back key and outside taps are blocked again on the Dialog in onCreateView.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setListener(FileManagerEditListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        // Any running task is cancelled before delegating to the superclass, and its progress
        // closed, since the cancelled task never dismisses it.
        cancelTask();
        dismissProgress();
        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_file_manager_edit);

        titleView = (CustomTextView) dialog.findViewById(R.id.txtTitle);
        inputField = (AppCompatEditText) dialog.findViewById(R.id.editInput);
        cancelButton = (CustomTextView) dialog.findViewById(R.id.btnCancel);
        okButton = (CustomTextView) dialog.findViewById(R.id.btnOk);

        itemType = NewItemType.getType( getArguments().getString("ARG_FILE_EVENT_TYPE"));
        sourceCode = getArguments().getString("ARG_SOURCE_CODE");
        directory = (File) getArguments().getSerializable("ARG_FILE");

        // Both types use the same OK label; only the title differs, and any other type keeps the
        // layout's default text.
        if (itemType == NewItemType.CreateFolder){
            titleView.setText(getActivity().getResources().getString(R.string.filemanager_title_folder));
            okButton.setText(getActivity().getResources().getString(R.string.filemanager_ok));
        } else if (itemType == NewItemType.CreateFile){
            titleView.setText(getActivity().getResources().getString(R.string.filemanager_title_file));
            okButton.setText(getActivity().getResources().getString(R.string.filemanager_ok));
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboardFor(inputField);
                String val = inputField.getText().toString();
                // Whitespace-only names are rejected, but the untrimmed text is used, so " a.html"
                // creates an entry whose name starts with a space.
                if (val.trim().isEmpty()){
                    inputField.setError(getResources().getString(R.string.filemanager_error_short));
                } else {
                    // A type other than CreateFolder or CreateFile leaves the click doing nothing.
                    if (itemType == NewItemType.CreateFolder){
                        createFolder(val);
                    } else if (itemType == NewItemType.CreateFile){
                        createFile(val);
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboardFor(inputField);
                // A running task is not cancelled here; onDestroy does that.
                dismiss();
            }
        });

        return dialog;
    }

}
