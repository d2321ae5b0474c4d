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

    // Name, email and password to register
    private String name, email, password;


    // Constructor
    public RegisterTask(Context context, AppPreferences session, String name, String email, String password, RegisterUserListener listener) {
        this.context = context;
        this.listener = listener;
        this.session = session;
        this.name = name;
        this.email = email;
        this.password = password;
    }

    @Override
    protected ModelUser doInBackground(Object... arg0) {
        // Runs off the main thread. Defaults.getLanguage() is evaluated here, on the background thread,
        // and passed as the last argument of registerUser.
        return UserApi.registerUser(this.context, this.session, this.name, this.email, this.password, Defaults.getLanguage());
    }

    @Override
    protected void onPostExecute(ModelUser result) {
        // Runs on the main thread. The result is passed on without checks, so the listener decides
        // how to treat it.
        listener.registerFinished(result);
    }
}
