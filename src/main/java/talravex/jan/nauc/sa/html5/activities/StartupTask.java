/*
 * Runs the file manager's first listing as an AsyncTask: onPreExecute shows a progress dialog,
 * doInBackground calls loadFiles off the UI thread, and onPostExecute builds the list and shows
 * the current path. The returned string carries nothing.
 */
package talravex.jan.nauc.sa.html5.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import talravex.jan.nauc.sa.html5.R;

/**
 * Lists the storage root off the UI thread, then shows the list.
 */
class StartupTask extends AsyncTask<String, Void, String> {
    final FileManagerActivity activity;

    StartupTask(FileManagerActivity fileManagerActivity) {
        activity = fileManagerActivity;
    }

    @Override
    protected void onPreExecute() {
        activity.progressDialog = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.file_loading), true);
    }

    @Override
    protected String doInBackground(String... params) {
        activity.loadFiles();
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        activity.bindViews();
        activity.setupListView();
        activity.pathView.setText(activity.currentPath);
        // The dialog stored in onPreExecute is the one dismissed here, so both callbacks share the
        // activity's progressDialog field.
        activity.progressDialog.dismiss();
    }
}
