/*
 * Deletes the current user's profile through the user API in the background, using only the stored
 * preferences. The Boolean outcome is passed to the listener once AsyncTask returns to the UI
 * thread.
 */
package app.tasks;

import android.os.AsyncTask;

import api.client.UserApi;
import app.util.AppPreferences;

import talravex.jan.nauc.sa.html5.interfaces.DeleteProfileListener;

public class DeleteProfileTask extends AsyncTask<Object, Object, Boolean>
{
	private DeleteProfileListener listener;
	private AppPreferences requestContext;
	
	public DeleteProfileTask(AppPreferences requestContext, DeleteProfileListener listener) {
		this.listener = listener;
		this.requestContext = requestContext;
	}

	@Override
	protected Boolean doInBackground(Object... params)
	{
		return UserApi.deleteUser(requestContext);
	}

	@Override
	protected void onPostExecute(Boolean success)
	{
		listener.deleteFinished(success);
	}
}
