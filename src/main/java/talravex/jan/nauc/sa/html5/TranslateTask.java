package talravex.jan.nauc.sa.html5;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

/**
 * "Help translate" of the old menu: opens the translation page it is given, with the menu's
 * progress dialog shown meanwhile.
 */
public class TranslateTask extends AsyncTask<String, Void, String> {

    private Menu_Fragments activity;

    public TranslateTask(Menu_Fragments activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.progressDialog = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.old_translate_progress), true);
    }

    @Override
    protected String doInBackground(String... params) {
        return params[0];
    }

    @Override
    protected void onPostExecute(String url) {
        activity.progressDialog.dismiss();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
