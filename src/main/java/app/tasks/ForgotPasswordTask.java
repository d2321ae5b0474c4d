/*
 * Requests a password reset for an email address in the background and reports whether the user
 * API call succeeded. The context, preferences and email set in the constructor go straight to the
 * API, and the Boolean result reaches the listener on the UI thread.
 */
package app.tasks;

import android.content.Context;
import android.os.AsyncTask;

import api.client.UserApi;
import app.util.AppPreferences;

import talravex.jan.nauc.sa.html5.interfaces.ForgotPasswordListener;

public class ForgotPasswordTask extends AsyncTask<Object, Object, Boolean>
{
	private Context context;
	private ForgotPasswordListener listener;
	private AppPreferences requestContext;
	private String email;
	
	public ForgotPasswordTask(Context context, AppPreferences requestContext, String email, ForgotPasswordListener listener) {
		this.context = context;
		this.listener = listener;
		this.requestContext = requestContext;
		this.email = email;
	}

	@Override
	protected Boolean doInBackground(Object... params)
	{
		return UserApi.sendForgotPassword(context, requestContext, email);
	}
	
	@Override
	protected void onPostExecute(Boolean success)
	{
		listener.forgotFinished(success);
	}
}
