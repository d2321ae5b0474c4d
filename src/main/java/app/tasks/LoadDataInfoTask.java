/*
 * Fetches the info record for one content item, optionally asking the API to count a visit, and
 * returns it to the listener together with the id and kind it was requested for. Passing contentId
 * and contentKind back lets a listener that runs several of these tasks match each result to its
 * item, even when the info is null.
 */
package app.tasks;

import android.content.Context;
import android.os.AsyncTask;

import api.client.DataInfoApi;
import app.model.ContentType;
import app.util.AppPreferences;

import talravex.jan.nauc.sa.html5.interfaces.GetDataInfoListener;
import talravex.jan.nauc.sa.html5.models.ModelDataInfo;

public class LoadDataInfoTask extends AsyncTask<Void, Object, ModelDataInfo>
{
	private Context context;
	private GetDataInfoListener listener;
	private ContentType contentKind;
	private int contentId;
	private boolean incrementVisited;
	private AppPreferences requestContext;
	
	/**
	 * The constructor takes incrementVisited before contentId, while the API call takes the id
	 * first, so callers must keep the boolean and the int in this order.
	 */
	public LoadDataInfoTask(Context context, AppPreferences requestContext, ContentType contentKind, boolean incrementVisited, int contentId, GetDataInfoListener listener) {
		this.context = context;
		this.listener = listener;
		this.requestContext = requestContext;
		this.incrementVisited = incrementVisited;
		this.contentKind = contentKind;
		this.contentId = contentId;
	}

	@Override
	protected ModelDataInfo doInBackground(Void... params)
	{
		return DataInfoApi.getDataInfo(requestContext, contentKind, contentId, incrementVisited);
	}

	@Override
	protected void onPostExecute(ModelDataInfo info)
	{
		listener.onDataInfoFinished(info, contentId, contentKind);
	}
}
