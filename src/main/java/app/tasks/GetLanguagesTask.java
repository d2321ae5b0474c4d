/*
 * Fetches the language list, marks which languages were already saved locally, replaces the stored
 * list, and returns the prepared languages together with the server ids of the saved ones. The
 * saved-state check must run before the table is cleared, because it reads the data that
 * deleteAllLanguages is about to remove. addedIds is filled on the worker thread in doInBackground
 * and read on the UI thread in onPostExecute, which AsyncTask always runs after the background
 * work.
 */
package app.tasks;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashSet;

import api.client.LanguageApi;
import app.database.DatabaseHelper;
import app.util.AppPreferences;

import talravex.jan.nauc.sa.html5.interfaces.GetLanguagesListener;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;

public class GetLanguagesTask extends AsyncTask<Void, Integer, ArrayList<ModelLanguage>>
{
	private Context context;
	private DatabaseHelper database;
	private GetLanguagesListener listener;
	private AppPreferences requestContext;
	//Hash set ServerId pre jazyky, ktore su uz ulozene v db
	private HashSet<Integer> addedIds;
	
	public GetLanguagesTask(Context context, AppPreferences requestContext, DatabaseHelper database, GetLanguagesListener listener) {
		this.context = context;
		this.listener = listener;
		this.requestContext = requestContext;
		this.database = database;
		this.addedIds = new HashSet<>();
	}

	@Override
	protected ArrayList<ModelLanguage> doInBackground(Void... params)
	{		
		ModelLanguage[] languages = LanguageApi.fetchLanguages(requestContext);
		
		if (languages != null && languages.length > 0)
		{
			for (int i = 0; i < languages.length; i++)
			{
				// The lookup is keyed by the name id, while addedIds below collects the server id
				// of the same language.
				boolean isAdded = database.getLanguageDao().isLanguageAdded(languages[i].getNameId());
				
				languages[i].setAdded(isAdded);
				
				if (isAdded)
				{
					//Vlozim do addedIds serverId jazykov, ktore boli ulozene v db
					this.addedIds.add(languages[i].getServerId());
				}
			}
			
			// The objects inserted here already carry the added flag set in the loop above.
			database.getLanguageDao().deleteAllLanguages();
			database.getLanguageDao().insertLanguages(languages);
			
			ArrayList<ModelLanguage> languageList = new ArrayList<>();
			
			for (ModelLanguage language : languages)
			{
				// prepareData is called on each language after it has been stored and before it is
				// handed to the listener.
				language.prepareData();
								
				languageList.add(language);
			}
			
			return languageList;
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(ArrayList<ModelLanguage> categories)
	{
		// When the fetch yields nothing, addedIds is still passed as an empty set, because it is
		// created in the constructor and filled only when languages arrive.
		listener.onLanguagesFinished(categories, addedIds);
	}
}
