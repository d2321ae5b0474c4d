/*
 * Loads one page of comments for a content item on a worker thread and delivers them as a list to
 * the listener on the UI thread. The API returns an array, which doInBackground copies into an
 * ArrayList in the same order. A null array from the API becomes a null result, so the listener
 * must treat null separately from an empty list.
 */
package app.tasks;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import api.client.CommentApi;
import app.model.ContentType;
import app.util.AppPreferences;

import talravex.jan.nauc.sa.html5.interfaces.GetCommentsListener;
import talravex.jan.nauc.sa.html5.models.ModelComment;

public class GetCommentsTask extends AsyncTask<Object, Object, ArrayList<ModelComment>>
{
	private Context context;
	private GetCommentsListener listener;
	private AppPreferences requestContext;
	private ContentType contentKind;
	private int contentId, page;
	
	public GetCommentsTask(Context context, AppPreferences requestContext, ContentType contentKind, int contentId, int page, GetCommentsListener listener) {
		this.context = context;
		this.listener = listener;
		this.requestContext = requestContext;
		this.contentKind = contentKind;
		this.contentId = contentId;
		this.page = page;
	}

	@Override
	protected ArrayList<ModelComment> doInBackground(Object... params)
	{
		ModelComment[] comments = CommentApi.getComments(requestContext, contentKind, contentId, page);
		
		// An empty array passes this check and yields an empty list, not null.
		if (comments != null)
		{
			ArrayList<ModelComment> commentList = new ArrayList<>();
			
			for (ModelComment comment : comments)
			{
				commentList.add(comment);
			}
			
			return commentList;
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(ArrayList<ModelComment> comments)
	{
		listener.onCommentsFinished(comments);
	}
}
