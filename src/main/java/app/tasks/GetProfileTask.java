package app.tasks;

import android.content.Context;
import android.os.AsyncTask;

import api.client.UserApi;
import app.util.AppPreferences;
import talravex.jan.nauc.sa.html5.interfaces.GetProfileListener;
import talravex.jan.nauc.sa.html5.models.ModelUser;

/*
 * Retrieves a user's profile
 */

public class GetProfileTask extends AsyncTask<Object, Object, ModelUser> {
    // The context
    private Context context;

    // Session manager
    private AppPreferences session;

    // Id of the user to get the profile for
    private int userId;

    // The listener to inform about task result
    private GetProfileListener listener;

    // Constructor
    public GetProfileTask(Context context, AppPreferences session,  int userId, GetProfileListener listener) {
        this.context = context;
        this.userId = userId;
        this.listener = listener;
        this.session = session;
    }

    @Override
    protected ModelUser doInBackground(Object... arg0) {
        // Runs on the background thread, so this call must not touch views. Whatever
        // fetchUserProfile returns becomes the task result.
        return UserApi.fetchUserProfile(context, session, this.userId);
    }

    @Override
    protected void onPostExecute(ModelUser result) {
        // Runs on the main thread. The result goes to the listener unchecked, so the listener must
        // cope with any value.
        listener.getProfileFinished(result);
    }
}
