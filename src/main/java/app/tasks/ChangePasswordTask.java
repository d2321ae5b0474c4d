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
	private String oldPassword, newPassword, confirmPassword;
	
	public ChangePasswordTask(Context context, AppPreferences requestContext, int userId, String oldPassword, String newPassword, String confirmPassword, ChangePasswordDialogListener listener) {
		this.context = context;
		this.listener = listener;
		this.requestContext = requestContext;
		this.userId = userId;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		this.confirmPassword = confirmPassword;
	}

	@Override
	protected Boolean doInBackground(Object... params)
	{
		return UserApi.updateUserPassword(context, requestContext, userId, oldPassword, newPassword, confirmPassword);
	}

	@Override
	protected void onPostExecute(Boolean success)
	{
		listener.changePassword(success);
	}
}
