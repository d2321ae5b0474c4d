/*
 * Sends a password change for one user in the background and reports the outcome to a dialog
 * listener. All inputs are captured in the constructor, since doInBackground ignores its varargs.
 * The API call runs on a worker thread, and its Boolean result reaches the listener on the UI
 * thread through onPostExecute.
 */
package app.tasks;

import android.content.Context;
import android.os.AsyncTask;

import api.client.UserApi;
import app.util.AppPreferences;

import talravex.jan.nauc.sa.html5.interfaces.ChangePasswordDialogListener;

public class ChangePasswordTask extends AsyncTask<Object, Object, Boolean>
{
	private Context context;
	private ChangePasswordDialogListener listener;
	private AppPreferences requestContext;
	private int userId;
	private String email, oldPassword, newPassword;
	
	public ChangePasswordTask(Context context, AppPreferences requestContext, int userId, String email, String oldPassword, String newPassword, ChangePasswordDialogListener listener) {
		this.context = context;
		this.listener = listener;
		this.requestContext = requestContext;
		this.userId = userId;
		this.email = email;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	@Override
	protected Boolean doInBackground(Object... params)
	{
		// The blocking network call belongs here and not in onPostExecute, which runs on the UI
		// thread.
		return UserApi.updateUserPassword(context, requestContext, userId, email, oldPassword, newPassword);
	}

	@Override
	protected void onPostExecute(Boolean success)
	{
		listener.changePassword(success);
	}
}
