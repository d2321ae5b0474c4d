/*
 * Sends a like or unlike for one content item on a background thread through
 * DataInfoApi.changeLike, then hands the result to the listener on the main thread.
 */
package app.tasks;

import android.content.Context;
import android.os.AsyncTask;

import api.client.DataInfoApi;
import app.model.ContentType;
import app.util.AppPreferences;

import talravex.jan.nauc.sa.html5.interfaces.GetDataInfoListener;
import talravex.jan.nauc.sa.html5.models.ModelDataInfo;

public class ChangeLikeTask extends AsyncTask<Void, Object, ModelDataInfo>
{
	private Context context;
	private GetDataInfoListener listener;
	private ContentType contentKind;
	private int contentId;
	private boolean like;
	private AppPreferences requestContext;
	
	public ChangeLikeTask(Context context, AppPreferences requestContext, ContentType contentKind, boolean like, int contentId, GetDataInfoListener listener) {
		this.context = context;
		this.listener = listener;
		this.requestContext = requestContext;
		this.like = like;
		this.contentKind = contentKind;
		this.contentId = contentId;
	}

	@Override
	protected ModelDataInfo doInBackground(Void... params)
	{
		return DataInfoApi.changeLike(requestContext, contentKind, contentId, like);
	}

	@Override
	protected void onPostExecute(ModelDataInfo dataInfo)
	{
		// The result goes over exactly as changeLike returned it, together with the constructor's
		// contentId and contentKind, so the listener can match the reply to its item.
		listener.onDataInfoFinished(dataInfo, contentId, contentKind);
	}
}
