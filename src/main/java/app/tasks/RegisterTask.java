package app.tasks;

import android.content.Context;
import android.os.AsyncTask;

import api.client.UserApi;
import app.util.AppPreferences;
import app.util.Defaults;
import talravex.jan.nauc.sa.html5.interfaces.RegisterUserListener;
import talravex.jan.nauc.sa.html5.models.ModelUser;

/*
 * Register user task
 */

public class RegisterTask extends AsyncTask<Object, Object, ModelUser> {
    // Session manager
    private AppPreferences session;

    // Application context
    private Context context;

    // Listener to inform about register result
    private RegisterUserListener listener;

    // Email, password and name to register
    private String email, password, name;


    // Constructor
    public RegisterTask(Context context, AppPreferences session, String email, String password, String name, RegisterUserListener listener) {
        this.context = context;
        this.listener = listener;
        this.session = session;
        this.email = email;
        this.password = password;
        this.name = name;
    }

    @Override
    protected ModelUser doInBackground(Object... arg0) {
        // Runs off the main thread. Defaults.getLanguage() is evaluated here, on the background thread,
        // and passed as the last argument of registerUser.
        return UserApi.registerUser(this.context, this.session, this.email, this.password, this.name, Defaults.getLanguage());
    }

    @Override
    protected void onPostExecute(ModelUser result) {
        // Runs on the main thread. The result is passed on without checks, so the listener decides
        // how to treat it.
        listener.registerFinished(result);
    }
}
