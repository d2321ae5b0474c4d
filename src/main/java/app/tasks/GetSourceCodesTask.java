/*
 * Fetches the source-code entries for a category, swaps the stored set for them and returns them
 * sorted to the listener. The network call, the database replace and the sort all run on the
 * worker thread, and onPostExecute only relays the result on the UI thread.
 */
package app.tasks;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;

import api.client.SourceCodeApi;
import app.comparators.SourceCodeComparator;
import app.database.DatabaseHelper;
import app.util.AppPreferences;

import talravex.jan.nauc.sa.html5.interfaces.GetSourceCodesListener;
import talravex.jan.nauc.sa.html5.models.ModelSourceCode;

public class GetSourceCodesTask extends AsyncTask<Void, Object, ArrayList<ModelSourceCode>>
{
	private Context context;
	private DatabaseHelper database;
	private GetSourceCodesListener listener;
	private AppPreferences requestContext;
	private String category;
	
	public GetSourceCodesTask(Context context, AppPreferences requestContext, String category, DatabaseHelper database, GetSourceCodesListener listener) {
		this.context = context;
		this.listener = listener;
		this.database = database;
		this.requestContext = requestContext;
		this.category = category;
	}

	@Override
	protected ArrayList<ModelSourceCode> doInBackground(Void... params)
	{
		ArrayList<ModelSourceCode> scForApi = SourceCodeApi.fetchSourceCodes(requestContext, category);
		
		// A null or empty response leaves the source-code table untouched and gives the listener
		// null.
		if (scForApi != null && !scForApi.isEmpty())
		{
			// The table is cleared first so that insertSourceCodes replaces the old entries rather
			// than adding to them.
			database.getSourceCodeDao().deleteAll();
			database.getSourceCodeDao().insertSourceCodes(scForApi);
			            
	        // The same list is sorted in place after it has been stored, so the
	        // SourceCodeComparator order applies only to what the listener sees.
	        Collections.sort(scForApi, new SourceCodeComparator());
	        
	        return scForApi;
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(ArrayList<ModelSourceCode> sourceCodes)
	{
		listener.onSourceCodesFinished(sourceCodes);
	}
}
