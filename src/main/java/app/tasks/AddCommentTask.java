/*
 * Posts a new comment for one content item off the UI thread and hands the server's reply to a
 * listener. doInBackground runs on a worker thread and calls the comment API with the stored
 * preferences, content kind, id and text. AsyncTask then delivers that result to onPostExecute on
 * the UI thread, which forwards it unchanged, so the listener sees exactly what the API returned.
 */
package app.tasks;

import android.content.Context;
import android.os.AsyncTask;

import api.client.CommentApi;
import app.model.ContentType;
import app.util.AppPreferences;

import talravex.jan.nauc.sa.html5.interfaces.AddCommentListener;
import talravex.jan.nauc.sa.html5.models.ModelComment;

public class AddCommentTask extends AsyncTask<Object, Object, ModelComment>
{
	private Context context;
	private AddCommentListener listener;
	private ContentType contentKind;
	private int contentId;
	private String text;
	private AppPreferences requestContext;
	
	public AddCommentTask(Context context, AppPreferences requestContext, ContentType contentKind, int contentId, String text, AddCommentListener listener) {
		this.context = context;
		this.listener = listener;
		this.requestContext = requestContext;
		this.contentKind = contentKind;
		this.contentId = contentId;
		this.text = text;
	}

	@Override
	protected ModelComment doInBackground(Object... params)
	{
		return CommentApi.addComment(requestContext, contentKind, contentId, text);
	}

	@Override
	protected void onPostExecute(ModelComment comment)
	{
		// Runs on the UI thread. If the task is cancelled this method is not called, and the
		// listener hears nothing.
		listener.onAddFinished(comment);
	}
}
