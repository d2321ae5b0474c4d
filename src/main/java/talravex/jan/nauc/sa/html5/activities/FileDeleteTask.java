package talravex.jan.nauc.sa.html5.activities;

import android.os.AsyncTask;

/**
 * Deletes the chosen file or folder (with all it holds) off the UI thread, then drops its row.
 */
class FileDeleteTask extends AsyncTask<String, Void, String> {
    final FileManagerActivity activity;

    FileDeleteTask(FileManagerActivity fileManagerActivity) {
        activity = fileManagerActivity;
    }

    @Override
    protected String doInBackground(String... params) {
        return String.valueOf(FileManagerActivity.deleteRecursively(activity.selectedFile));
    }

    @Override
    protected void onPostExecute(String result) {
        if (Boolean.parseBoolean(result)) {
            activity.items.remove(activity.selectedIndex);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
