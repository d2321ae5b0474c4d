/*
 * Downloads a tutorial's HTML, CSS and JavaScript files one after another on a worker thread, each
 * to the local file the tutorial names for that code type, and then signals the listener on the UI
 * thread. No URLs are refreshed first, so the paths already on the tutorial are used as they
 * stand. The listener gets no success flag, only the fact that the task finished.
 */
package app.tasks;

import android.content.Context;
import android.os.AsyncTask;

import api.client.FileDownloader;
import app.model.CodeType;
import app.util.AppPreferences;

import talravex.jan.nauc.sa.html5.interfaces.GetTutorialDetailListener;
import talravex.jan.nauc.sa.html5.models.ModelTutorial;

public class SaveTutorialDetailTask extends AsyncTask<Void, Object, Void>
{
	private Context context;
	private GetTutorialDetailListener listener;
	private ModelTutorial tutorial;
	private AppPreferences requestContext;
	
	public SaveTutorialDetailTask(Context context, AppPreferences requestContext, ModelTutorial tutorial, GetTutorialDetailListener listener) {
		this.context = context;
		this.listener = listener;
		this.requestContext = requestContext;
		this.tutorial = tutorial;
	}

	@Override
	protected Void doInBackground(Void... args)
	{							
		// The order is fixed as HTML, CSS, then JS, and onSavingFinished runs only after all three
		// calls have returned.
		FileDownloader.downloadFile(context, requestContext, tutorial.getPathHtml(), tutorial.getTutorialUrlFile(context, CodeType.Html));
		FileDownloader.downloadFile(context, requestContext, tutorial.getPathCss(), tutorial.getTutorialUrlFile(context, CodeType.Css));
		FileDownloader.downloadFile(context, requestContext, tutorial.getPathJs(), tutorial.getTutorialUrlFile(context, CodeType.Js));
		
		return null;
	}

	@Override
	protected void onPostExecute(Void arg0)
	{
		listener.onSavingFinished();
	}
}
