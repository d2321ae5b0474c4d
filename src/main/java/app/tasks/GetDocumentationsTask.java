/*
 * Fetches the documentation entries for a category, replaces the locally stored copy with them and
 * returns them sorted to the listener. Both the network and the database work run in
 * doInBackground on the worker thread, and onPostExecute then forwards the result on the UI
 * thread.
 */
package app.tasks;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;

import api.client.DocumentationApi;
import app.comparators.DocumentationComparator;
import app.database.DatabaseHelper;
import app.util.AppPreferences;

import talravex.jan.nauc.sa.html5.interfaces.GetDocumentationsListener;
import talravex.jan.nauc.sa.html5.models.ModelDocumentation;

public class GetDocumentationsTask extends AsyncTask<Void, Object, ArrayList<ModelDocumentation>>
{
	private Context context;
	private DatabaseHelper database;
	private GetDocumentationsListener listener;
	private AppPreferences requestContext;
	private String category;
	
	public GetDocumentationsTask(Context context, AppPreferences requestContext, String category, DatabaseHelper database, GetDocumentationsListener listener) {
		this.context = context;
		this.listener = listener;
		this.database = database;
		this.requestContext = requestContext;
		this.category = category;
	}

	@Override
	protected ArrayList<ModelDocumentation> doInBackground(Void... params)
	{
		ArrayList<ModelDocumentation> docForApi = DocumentationApi.fetchDocumentations(requestContext, category);
		
		// A null or empty response skips the database steps and returns null, so a failed fetch
		// leaves the stored documentation as it was.
		if (docForApi != null && !docForApi.isEmpty())
		{
			// Clearing the stored entries before insertAll replaces the old set with the fetched
			// one instead of adding to it.
			database.getDocumentationDao().deleteAll();			
			database.getDocumentationDao().insertAll(docForApi);
			            
	        // The sort comes after the insert, so rows are written in the order the API returned
	        // them, while the listener gets that same list sorted in place by
	        // DocumentationComparator.
	        Collections.sort(docForApi, new DocumentationComparator());
	        
	        return docForApi;
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(ArrayList<ModelDocumentation> documentations)
	{
		listener.onDocumentationsFinished(documentations);
	}
}
