/*
 * Sends one email through EmailApi in the background while a progress dialog is shown over the
 * given activity. onPreExecute opens the dialog on the main thread before doInBackground starts,
 * and onPostExecute closes it and then passes the API result to the listener. The progressDialog
 * field carries the dialog between these two steps.
 */
package app.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import api.client.EmailApi;
import app.util.DialogUtils;
import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.SendEmailListener;
import talravex.jan.nauc.sa.html5.models.ModelApiCall;
import talravex.jan.nauc.sa.html5.models.ModelEmail;

/*
 * Sends email
 */

public class SendEmailTask extends AsyncTask<String, Integer, ModelApiCall> {

    // The listener to inform about task result
    private SendEmailListener listener;

    // Email to send
    private ModelEmail email;

    // The context
    private Context context;

    // The activity
    private Activity activity;


    // Progress dialog
    private AlertDialog progressDialog;

    // Constructor
    public SendEmailTask(Activity activity, Context context, ModelEmail email, SendEmailListener listener) {
        this.activity = activity;
        this.context = context;
        this.listener = listener;
        this.email = email;
    }

    @Override
    protected ModelApiCall doInBackground(String... arg0) {
        return EmailApi.sendEmail(this.email);
    }

    @Override
    protected void onPostExecute(ModelApiCall result) {
        // Guards against showProgressDialog having returned null; dismissing before the callback
        // means the listener runs with the dialog already closed.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

        listener.onTaskFinished(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The activity supplies both the message resource and the dialog host, so it must still be
        // live when execute is called.
        this.progressDialog = DialogUtils.showProgressDialog(this.activity, this.activity.getResources().getString(R.string.progress_email));

    }

}
