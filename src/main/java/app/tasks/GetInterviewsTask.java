/*
 * Fetches the interviews for a category, overwrites the local interview table with them and passes
 * them, sorted, to the listener. Fetching, storing and sorting all happen on the worker thread,
 * and only the hand-off to the listener runs on the UI thread.
 */
package app.tasks;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;

import api.client.InterviewApi;
import app.comparators.InterviewComparator;
import app.database.DatabaseHelper;
import app.util.AppPreferences;

import talravex.jan.nauc.sa.html5.interfaces.GetInterviewsListener;
import talravex.jan.nauc.sa.html5.models.ModelInterview;

public class GetInterviewsTask extends AsyncTask<Void, Object, ArrayList<ModelInterview>>
{
	private Context context;
	private DatabaseHelper database;
	private GetInterviewsListener listener;
	private AppPreferences requestContext;
	private String category;
	
	public GetInterviewsTask(Context context, AppPreferences requestContext, String category, DatabaseHelper database, GetInterviewsListener listener) {
		this.context = context;
		this.listener = listener;
		this.database = database;
		this.requestContext = requestContext;
		this.category = category;
	}

	@Override
	protected ArrayList<ModelInterview> doInBackground(Void... params)
	{		
		ArrayList<ModelInterview> intForApi = InterviewApi.fetchInterviews(requestContext, category);
				
		// Only a non-empty response reaches the delete. With no data, the stored interviews
		// survive and the listener receives null.
		if (intForApi != null && !intForApi.isEmpty())
		{
			// deleteAll runs before insertAll, so the stored set is swapped for this response
			// rather than merged with it.
			database.getInterviewDao().deleteAll();
			database.getInterviewDao().insertAll(intForApi);
			            
	        // Sorting in place after the insert orders the list handed to the listener by
	        // InterviewComparator, but it does not change the order the rows were inserted in.
	        Collections.sort(intForApi, new InterviewComparator());
	        
			return intForApi;
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(ArrayList<ModelInterview> interviews)
	{
		listener.onInterviewsFinished(interviews);
	}
}
