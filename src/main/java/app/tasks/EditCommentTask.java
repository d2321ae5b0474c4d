/*
 * Replaces the text of an existing comment through the comment API off the UI thread and gives the
 * returned comment to the listener. The constructor captures the comment and its new text.
 * doInBackground makes the call, and onPostExecute, on the UI thread, forwards the result
 * unchanged.
 */
package app.tasks;

import android.content.Context;
import android.os.AsyncTask;

import api.client.CommentApi;
import app.util.AppPreferences;

import talravex.jan.nauc.sa.html5.interfaces.EditCommentListener;
import talravex.jan.nauc.sa.html5.models.ModelComment;

public class EditCommentTask extends AsyncTask<Object, Object, ModelComment>
{
	private Context context;
	private EditCommentListener listener;
	private ModelComment comment;
	private String text;
	private AppPreferences requestContext;
	
	public EditCommentTask(Context context, AppPreferences requestContext, ModelComment comment, String text, EditCommentListener listener) {
		this.context = context;
		this.listener = listener;
		this.requestContext = requestContext;
		this.comment = comment;
		this.text = text;
	}
	
	@Override
	protected ModelComment doInBackground(Object... params)
	{
		return CommentApi.editComment(requestContext, comment, text);
	}

	@Override
	protected void onPostExecute(ModelComment result)
	{
		listener.onEditFinished(result);
	}
}
