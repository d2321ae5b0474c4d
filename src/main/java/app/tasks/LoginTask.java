package app.tasks;

import android.content.Context;
import android.os.AsyncTask;

import api.client.HttpRequests;
import api.client.UserApi;
import app.util.AppPreferences;
import app.util.AppUtils;
import talravex.jan.nauc.sa.html5.interfaces.LoginUserListener;
import talravex.jan.nauc.sa.html5.models.ModelApiCall;
import talravex.jan.nauc.sa.html5.models.ModelUser;

/*
 * Task that sends the login request and reports the parsed User object
 */

public class LoginTask extends AsyncTask<Object, Object, ModelApiCall> {
    // Session manager
    private AppPreferences session;

    // Application context
    private Context context;

    // The listener to inform about login result
    private LoginUserListener listener;

    // Email and password to login
    private String email, password;

    // Constructor
    public LoginTask(Context context, AppPreferences session, String email, String password, LoginUserListener listener) {
        this.context = context;
        this.listener = listener;
        this.session = session;
        this.email = email;
        this.password = password;
    }

    @Override
    protected ModelApiCall doInBackground(Object... arg0) {
        return UserApi.loginUser(session, this.email, this.password);
    }

    @Override
    protected void onPostExecute(ModelApiCall result) {
        // loginUser returns null when the call fails; that ends as a failed login.
        if (result != null && result.isUserBlocked()) {
            this.listener.userBlocked();
        } else {
            // Only non-blocked responses are parsed; the response data is read as a user.
            ModelUser oUser = (result != null) ? HttpRequests.getGson().fromJson(result.data, ModelUser.class) : null;

            if (oUser != null) {
                if (oUser.isValid()) {
                    // The level is derived from experience before the listener runs, so listeners
                    // always receive a user with its level set.
                    oUser.setLevel(AppUtils.getLevelIndex(oUser.getExperience()));

                    this.listener.loginFinished(oUser);

                } else {
                    // Invalid and unparsable users both end as loginFinished(null), so the
                    // listener cannot tell them apart.
                    this.listener.loginFinished(null);
                }
            } else {
                this.listener.loginFinished(null);
            }
        }
    }
}
