/*
 * Deletes one comment through the comment API on a worker thread and reports the Boolean result to
 * a listener on the UI thread. The comment object and request preferences are fixed at
 * construction, and the arguments given to execute are not read.
 */
package app.tasks;

import android.content.Context;
import android.os.AsyncTask;

import api.client.CommentApi;
import app.util.AppPreferences;

import talravex.jan.nauc.sa.html5.interfaces.DeleteCommentListener;
import talravex.jan.nauc.sa.html5.models.ModelComment;

public class DeleteCommentTask extends AsyncTask<Object, Object, Boolean>
{
	private Context context;
	private DeleteCommentListener listener;
	private ModelComment comment;
	private AppPreferences requestContext;
	
	public DeleteCommentTask(Context context, AppPreferences requestContext, ModelComment comment, DeleteCommentListener listener) {
		this.context = context;
		this.listener = listener;
		this.requestContext = requestContext;
		this.comment = comment;
	}

	@Override
	protected Boolean doInBackground(Object... params)
	{
		return CommentApi.deleteComment(requestContext, comment);
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		// Forwarded as received, so the listener decides what a false result means.
		listener.onDeleteFinished(result);
	}
}
