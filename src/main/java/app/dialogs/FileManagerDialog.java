/*
 * Shows a full-screen file browser, backed by FileManagerAdapter, that saves the given source code
 * or loads a file, depending on the StorageMode argument. In Save mode a tap on a regular file
 * offers to overwrite it, and the floating buttons open new-item dialogs for the current directory
 * whose outcome comes back through the FileManagerEditListener methods; a saved file calls
 * saveFinished and closes the dialog. In Load mode a tap on a regular file reads it and hands file
 * and content to the listener. Long clicks offer to delete a file or folder on a background task,
 * then update the adapter.
 */
package app.dialogs;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.FileManagerAdapter;
import app.model.NewItemType;
import app.model.StorageMode;
import app.util.DialogUtils;
import app.util.FileUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.FileManagerEditListener;
import talravex.jan.nauc.sa.html5.interfaces.FileManagerItemClickListener;
import talravex.jan.nauc.sa.html5.interfaces.FileManagerListener;
import talravex.jan.nauc.sa.html5.interfaces.SimpleDialogListener;

/**
 * Serves as the click listener for both floating buttons and as the FileManagerEditListener that
 * createFile and createFolder pass to the new-item dialog.
 */
public class FileManagerDialog extends BaseDialogFragment implements View.OnClickListener, FileManagerEditListener {

    private Toolbar toolbar;
    private FloatingActionButton fabSave;
    private FloatingActionButton fabCreateFolder;
    private RecyclerView recyclerView;
    private FileManagerAdapter adapter;
    /**
     * Kept so scrollToPosition can move the list after a folder is added.
     */
    private LinearLayoutManager layoutManager;

    private FileManagerListener listener;
    private AlertDialog progressDialog;
    /**
     * Set in onCreateDialog from the arguments and read by the toolbar setup, the item click
     * handler and the button handler.
     */
    private StorageMode mode;
    /**
     * Text written on overwrite and passed to the new-file dialog; it may be null, as newInstance
     * stores whatever it gets.
     */
    private String sourceCode;


    //------------------------------------------------------------------------------
    // Methods
    //------------------------------------------------------------------------------

    public static FileManagerDialog newInstance(StorageMode mode, String sourceCode) {
        // The mode is stored as the enum's name and parsed back with StorageMode.getType. If the
        // key is missing, onCreateDialog falls back to Load.
        FileManagerDialog fragment = new FileManagerDialog();
        Bundle args = new Bundle();
        args.putString("ARG_EVENT_TYPE", mode.name());
        args.putString("ARG_SOURCE_CODE", sourceCode);
        fragment.setArguments(args);
        // Unlike the comment dialogs, this one may be closed with back; onCreateView also lets
        // touches outside close it.
        fragment.setCancelable(true);
        return fragment;
    }


    //------------------------------------------------------------------------------
    // Binding
    //------------------------------------------------------------------------------

    private void setClickListeners() {
        fabSave.setOnClickListener(this);
        fabCreateFolder.setOnClickListener(this);
    }

    private void setupToolbar() {
        // The title depends on mode, which onCreateDialog must set before calling this; for any
        // other mode the title is left unset.
        if(mode == StorageMode.Save){
            toolbar.setTitle(getActivity().getResources().getString(R.string.menu_savetosdcard));
        } else if(mode == StorageMode.Load){
            toolbar.setTitle(getActivity().getResources().getString(R.string.menu_loadfromsdcard));
        }

        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_title));
        toolbar.setSubtitleTextColor(getResources().getColor(R.color.toolbar_subtitle));
        toolbar.setNavigationIcon(R.drawable.icon_close);
        // The menu lives in the toolbar itself, so its items reach handleMenuItem through the
        // listener below, not through the activity's options menu.
        toolbar.inflateMenu(R.menu.menu_file_manager);

        // This is the activity's framework action bar, not this toolbar; it is null when the
        // activity has none, and then nothing changes.
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                handleMenuItem(menuItem);
                // Every item counts as handled, including ids that handleMenuItem ignores.
                return true;
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void handleMenuItem(MenuItem menuItem) {
        // android.R.id.home is handled here as well as through the navigation click listener, and
        // both lead to dismiss.
        if (menuItem.getItemId() == android.R.id.home) {
            dismiss();
        } else if (menuItem.getItemId() == R.id.action_jump_to_app_folder){
            jumpToAppFolder();
        }
    }

    private void scrollToPosition(int position) {
        // -1 means there is no position to show and is skipped; any other value is scrolled to.
        if(position != -1){
            layoutManager.scrollToPosition(position);
        }
    }

    private void jumpToAppFolder(){
        // The folder .Learn_Programming sits directly under the external storage root; it and any
        // missing parents are created before the adapter opens it.
        File jumpPoint = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + ".Learn_Programming");
        if(!jumpPoint.exists()){
            jumpPoint.mkdirs();
        }
        adapter.openDirectory(jumpPoint);
    }

    private void createFile(){
        // Passes the source code with the adapter's current directory; a success later reaches
        // successCreatedFile, which ends the save.
        DialogUtils.showNewItemDialog(getChildFragmentManager(), NewItemType.CreateFile, adapter.getCurrentDir(), sourceCode, this);
    }

    private void createFolder(){
        // No content is passed for a folder; success reaches successCreatedFolder, which keeps
        // this dialog open.
        DialogUtils.showNewItemDialog(getChildFragmentManager(), NewItemType.CreateFolder, adapter.getCurrentDir(), null, this);
    }

    /**
     * Asks before replacing an existing file with the given content.
     */
    private void confirmOverwrite(final File file, final String content){
        DialogUtils.showSimpleDialog(
                getChildFragmentManager(),
                getActivity().getResources().getString(R.string.filemanager_overwrite_title),
                getActivity().getResources().getString(R.string.filemanager_overwrite_desc),
                getActivity().getResources().getString(R.string.filemanager_overwrite_ok),
                getActivity().getResources().getString(R.string.filemanager_overwrite_cancel),
                new SimpleDialogListener() {
                    @Override
                    public void onYes() {
                        // The listener is told and dismiss runs only when the write succeeds. If
                        // saveToFile returns false, nothing else happens.
                        if(FileUtils.saveToFile(file, content)){
                            if(listener != null){
                                listener.saveFinished();
                            }
                            dismiss();
                        }
                    }

                    @Override
                    public void onNo() {
                    }
                }
        );
    }

    private void showProgress(int resourceId) {
        // Replaces the stored reference, so dismissProgress closes only the most recently shown
        // progress dialog.
        progressDialog = DialogUtils.showProgressDialog(getActivity(), getActivity().getResources().getString(resourceId));
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    //------------------------------------------------------------------------------
    // Override methods
    //------------------------------------------------------------------------------

    public void setListener(FileManagerListener listener) {

        this.listener = listener;
    }

    @Override
    public void onStart() {
        // Runs after super.onStart so the dialog's window exists; it is stretched to the full
        // screen and given a transparent background so only the layout's own views show.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_file_manager);

        toolbar = (Toolbar) dialog.findViewById(R.id.toolbar);
        // fabBtn creates a file and fabBtnCreateFolder a folder, matched by id in onClick.
        fabSave = (FloatingActionButton) dialog.findViewById(R.id.fabBtn);
        fabCreateFolder = (FloatingActionButton) dialog.findViewById(R.id.fabBtnCreateFolder);

        recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        // A vertical list by default; scrollToPosition uses this same manager.
        layoutManager =  new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FileManagerAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new FileManagerItemClickListener() {
            @Override
            public void onFolderLongClick(final int position) {
                // The file is taken at long-click time, so the confirmation and the delete refer
                // to that item whatever the list shows later.
                final File file = adapter.getFile(position);
                DialogUtils.showSimpleDialog(
                        getChildFragmentManager(),
                        getActivity().getResources().getString(R.string.filemanager_deletefolder_title),
                        getActivity().getResources().getString(R.string.filemanager_deletefolder_desc),
                        getActivity().getResources().getString(R.string.filemanager_deletefolder_ok),
                        getActivity().getResources().getString(R.string.filemanager_deletefolder_cancel),
                        new SimpleDialogListener() {
                            @Override
                            public void onYes() {

                                // Delete folder
                                showProgress(R.string.filemanager_progress_deletefolder);

                                // Deleting a folder runs off the main thread; onPostExecute runs
                                // on the main thread, closes the progress and removes the folder
                                // from the adapter only when deleteFolder returned true.
                                new AsyncTask<Void, Integer, Boolean>() {

                                    @Override
                                    protected Boolean doInBackground(Void... params) {
                                        // This result decides whether the list changes; a failed
                                        // delete leaves the folder listed.
                                        return FileUtils.deleteFolder(file);
                                    }

                                    @Override
                                    protected void onPostExecute(Boolean result) {
                                        dismissProgress();
                                        if(result){
                                            adapter.onFileRemoved(file);
                                        }
                                    }

                                }.execute();
                            }
                            @Override
                            public void onNo() {
                            }
                        }
                );
            }

            @Override
            public void onFileLongClick(final int position) {
                final File file = adapter.getFile(position);
                DialogUtils.showSimpleDialog(
                        getChildFragmentManager(),
                        getActivity().getResources().getString(R.string.filemanager_deletefile_title),
                        getActivity().getResources().getString(R.string.filemanager_deletefile_desc),
                        getActivity().getResources().getString(R.string.filemanager_deletefile_ok),
                        getActivity().getResources().getString(R.string.filemanager_deletefile_cancel),
                        new SimpleDialogListener() {
                            @Override
                            public void onYes() {

                                // Delete file
                                showProgress(R.string.filemanager_progress_deletefile);

                                new AsyncTask<Void, Integer, Boolean>() {

                                    @Override
                                    protected Boolean doInBackground(Void... params) {
                                        return FileUtils.deleteFile(file);
                                    }

                                    @Override
                                    protected void onPostExecute(Boolean result) {
                                        dismissProgress();
                                        if(result){
                                            // A file deletion reports to the adapter through
                                            // onFileDeleted, while a folder uses onFileRemoved.
                                            adapter.onFileDeleted(file);
                                        }
                                    }

                                }.execute();
                            }
                            @Override
                            public void onNo() {
                            }
                        }
                );
            }

            @Override
            public void onFileClick(int position) {
                // In Save mode a tap on anything but a regular file does nothing here.
                if (mode == StorageMode.Save) {
                    if(adapter.isRegularFile(position)){
                        final File file = adapter.getFile(position);
                        confirmOverwrite(file, sourceCode);
                    }

                } else if (mode == StorageMode.Load) {
                    // Without a listener a tap does nothing and the dialog stays open, since there
                    // is nowhere to send the content.
                    if(adapter.isRegularFile(position) && listener != null){
                        // Load data from file
                        File file = adapter.getFile(position);
                        // The file and its read content go to the listener together, and the
                        // dialog closes right after.
                        String content = FileUtils.readFile(getActivity(), file);
                        listener.loadFinished(file, content);
                        dismiss();
                    }
                }
            }
        });

        // A missing mode argument falls back to the name of Load; this must run before
        // setupToolbar and the button setup below, which read mode.
        String eventName = getArguments().getString("ARG_EVENT_TYPE", StorageMode.Load.name());
        mode = StorageMode.getType(eventName);
        sourceCode = getArguments().getString("ARG_SOURCE_CODE");

        hideKeyboard();
        setupToolbar();
        setClickListeners();

        // The buttons are shown only in Save mode and hidden otherwise; onClick checks mode again
        // anyway.
        if(mode == StorageMode.Save){
            fadeIn(fabSave, 0);
            fadeIn(fabCreateFolder, 0);
        } else {
            fadeOut(fabSave, 0);
            fadeOut(fabCreateFolder, 0);
        }

        return dialog;
    }


    //------------------------------------------------------------------------------
    // Listeners
    //------------------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fabBtn) {
            if (mode == StorageMode.Save) {
                createFile();
            }
        } else if (id == R.id.fabBtnCreateFolder){
            if(mode == StorageMode.Save){
                createFolder();
            }
        }
    }


    @Override
    public void successCreatedFile(File createdFile) {
        // Creating a new file ends a save the same way as an overwrite: the listener is told and
        // the dialog closes.
        if(listener != null){
            listener.saveFinished();
        }
        dismiss();
    }

    @Override
    public void successCreatedFolder(File createdFolder) {
        // The position addFile returns is scrolled to unless it is -1; the dialog stays open for
        // further browsing.
        if(adapter != null){
            scrollToPosition(adapter.addFile(createdFolder));
        }
    }

    /**
     * A failed create changes nothing here and leaves the dialog open.
     */
    @Override
    public void error() {
        // Do nothing
    }
}
