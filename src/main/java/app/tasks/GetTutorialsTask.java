/*
 * Loads the tutorials for a category from the API, replaces the locally stored tutorials with them
 * and returns them, sorted, to the listener. All the blocking work is in doInBackground, and
 * onPostExecute simply forwards the list, or null, on the UI thread.
 */
package app.tasks;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;

import api.client.TutorialApi;
import app.comparators.TutorialComparator;
import app.database.DatabaseHelper;
import app.util.AppPreferences;

import talravex.jan.nauc.sa.html5.interfaces.GetTutorialsListener;
import talravex.jan.nauc.sa.html5.models.ModelTutorial;

public class GetTutorialsTask extends AsyncTask<Void, Object, ArrayList<ModelTutorial>>
{
	private Context context;
	private DatabaseHelper database;
	private GetTutorialsListener listener;
	private AppPreferences requestContext;
	private String category;
	
	public GetTutorialsTask(Context context, AppPreferences requestContext, String category, DatabaseHelper database, GetTutorialsListener listener) {
		this.context = context;
		this.listener = listener;
		this.database = database;
		this.requestContext = requestContext;
		this.category = category;
	}

	@Override
	protected ArrayList<ModelTutorial> doInBackground(Void... params)
	{		
		ArrayList<ModelTutorial> tutForApi = TutorialApi.fetchTutorials(requestContext, category);
		
		// Without a non-empty response the stored tutorials are kept and null is returned.
		if (tutForApi != null && !tutForApi.isEmpty())
		{
			// Deleting before insertAll replaces the previous set instead of appending to it.
			database.getTutorialDao().deleteAll();
			database.getTutorialDao().insertAll(tutForApi);
			            
	        // TutorialComparator reorders the list in place after the insert, so only the listener
	        // receives the sorted order.
	        Collections.sort(tutForApi, new TutorialComparator());
	        
	        return tutForApi;
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(ArrayList<ModelTutorial> tutorials)
	{
		listener.onTutorialsFinished(tutorials);
	}
}
