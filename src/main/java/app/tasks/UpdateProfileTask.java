/*
 * Sends changed profile fields for one user in the background and maps the API reply to a listener
 * callback. doInBackground passes the id, name, email, country and color to UserApi.updateProfile.
 * onPostExecute checks the response code, adds the payload length to the session's downloaded-size
 * total, and then calls either userExists or updateProfileFinished.
 */
package app.tasks;

import android.content.Context;
import android.os.AsyncTask;

import api.client.UserApi;
import app.util.AppPreferences;
import talravex.jan.nauc.sa.html5.interfaces.UpdateMyProfileListener;
import talravex.jan.nauc.sa.html5.models.ModelApiCall;

/*
 * Update profile task
 */

public class UpdateProfileTask extends AsyncTask<Object, Object, ModelApiCall> {
    // Session manager
    private AppPreferences session;

    // User ID
    private int userId;

    // Application context
    private Context context;

    // Listener to inform about update result
    private UpdateMyProfileListener listener;

    // Profile fields to update
    private String name, email, countryId, color;


    // Constructor
    public UpdateProfileTask(Context context, AppPreferences session, int userId, String name, String email, String countryId, String color, UpdateMyProfileListener listener) {
        this.context = context;
        this.listener = listener;
        this.session = session;
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.countryId = countryId;
        this.color = color;
    }

    @Override
    protected ModelApiCall doInBackground(Object... arg0) {
        // The session is not passed to the API here; it is used only afterwards to count
        // downloaded data.
        return UserApi.updateProfile(this.context, this.userId, this.name, this.email, this.countryId, this.color);
    }

    @Override
    protected void onPostExecute(ModelApiCall result) {
        // Only a successful response code leads to counting data and reading the flags; any other
        // code reports false without touching the session.
        if (result.isCodeSuccessfull()) {
            // Adds the character count of the returned data to the session total; for example, a
            // 120-character reply adds 120.
            session.addDownloadedSize(result.getData().length());

            // An existing email takes priority over the success flag, so userExists is called and
            // updateProfileFinished is not.
            if (result.emailExists()) {
                this.listener.userExists();
            } else {
                if (result.isSuccess()) {
                    this.listener.updateProfileFinished(true);
                } else {
                    this.listener.updateProfileFinished(false);
                }
            }
        } else {
            this.listener.updateProfileFinished(false);
        }
    }

}
