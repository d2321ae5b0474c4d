/*
 * Refreshes a language's description URLs from the server, downloads its HTML, CSS and JavaScript
 * description files to local storage, and then tells the listener that saving is done. The
 * language object is updated in place and saved to the database only when the server returns data.
 * The three downloads run in either case, using whatever URLs the language holds at that point.
 * The listener receives no result, so it learns only that the task finished, not whether any step
 * succeeded.
 */
package app.tasks;

import android.content.Context;
import android.os.AsyncTask;

import api.client.FileDownloader;
import api.client.LanguageApi;
import app.database.DatabaseHelper;
import app.model.CodeType;
import app.util.AppPreferences;

import talravex.jan.nauc.sa.html5.interfaces.GetAboutListener;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;
import talravex.jan.nauc.sa.html5.models.ModelLanguageUrlData;

public class SaveAboutTask extends AsyncTask<Void, Object, Void>
{
	private Context context;
	private DatabaseHelper database;
	private GetAboutListener listener;
	private ModelLanguage language;
	private AppPreferences requestContext;
	
	public SaveAboutTask(Context context, AppPreferences requestContext, DatabaseHelper database, ModelLanguage language, GetAboutListener listener) {
		this.context = context;
		this.listener = listener;
		this.requestContext = requestContext;
		this.database = database;
		this.language = language;
	}

	@Override
	protected Void doInBackground(Void... args)
	{
		ModelLanguageUrlData langData = LanguageApi.fetchLanguageUrlData(requestContext, language.getServerId());
		
		// If the fetch fails or returns no data, the URLs already on the language are kept and
		// used for the downloads below.
		if (langData != null && langData.hasData())
		{
			language.setDescUrlHtml(langData.getUrlHtml());
			language.setDescUrlCss(langData.getUrlCss());
			language.setDescUrlJs(langData.getUrlJs());
			
			// The database row is updated only after all three URLs have been set, so it never
			// stores a partial mix of old and new URLs.
			database.getLanguageDao().updateLanguage(language);
		}
						
		// Each download goes to the local file that getDescUrlFile gives for its code type, so
		// HTML, CSS and JS land in separate files. The calls run one after another on this worker
		// thread.
		FileDownloader.downloadFile(context, requestContext, language.getDescUrlHtml(), language.getDescUrlFile(context, CodeType.Html));		
		FileDownloader.downloadFile(context, requestContext, language.getDescUrlCss(), language.getDescUrlFile(context, CodeType.Css));
		FileDownloader.downloadFile(context, requestContext, language.getDescUrlJs(), language.getDescUrlFile(context, CodeType.Js));
		
		return null;
	}

	@Override
	protected void onPostExecute(Void arg0)
	{
		listener.onSavingFinished();
	}
}
