/*
 * Sends a problem report for one item in the background and passes the Boolean outcome to a
 * listener. The constructor stores the context, session, item id, content type, reason and
 * details. doInBackground hands them unchanged to DataInfoApi.reportProblem, and onPostExecute
 * forwards its result to reportFinished.
 */
package app.tasks;

import android.content.Context;
import android.os.AsyncTask;

import api.client.DataInfoApi;
import app.model.ContentType;
import app.util.AppPreferences;
import talravex.jan.nauc.sa.html5.interfaces.ReportProblemListener;

/*
 * Report problem task
 */

public class ReportProblemTask extends AsyncTask<Object, Object, Boolean> {
    // Session manager
    private AppPreferences session;

    // Application context
    private Context context;

    // Listener to inform about report result
    private ReportProblemListener listener;

    // Type of content to report
    private ContentType report;

    // Report reason
    private String reportReason, reportDetails;

    // ID of the item to report
    private int itemId;

    // Constructor
    public ReportProblemTask(Context context, AppPreferences session, int itemId, ContentType report, String reportReason, String reportDetails, ReportProblemListener listener) {
        this.context = context;
        this.listener = listener;
        this.session = session;
        this.itemId = itemId;
        this.report = report;
        this.reportReason = reportReason;
        this.reportDetails = reportDetails;
    }

    @Override
    protected Boolean doInBackground(Object... arg0) {
        // Runs off the main thread, so the report call does not block the UI; its return value
        // becomes the argument of onPostExecute.
        return DataInfoApi.reportProblem(this.context, this.session, this.itemId, this.report, this.reportReason, this.reportDetails);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Runs on the main thread with the value doInBackground returned, so the listener can
        // update views directly.
        listener.reportFinished(result);
    }
}
