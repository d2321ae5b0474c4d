package talravex.jan.nauc.sa.html5.services;

import android.app.IntentService;
import android.content.Intent;

import api.client.LanguageApi;
import app.util.AppConfig;

/**
 * Sends the server ids of newly added languages to the server, off the main thread.
 */
public class UpdateAddedLanguagesService extends IntentService {

    public static final String ARG_SERVER_IDS = "ARG_SERVER_IDS";

    public UpdateAddedLanguagesService() {
        super("UpdateAddedLanguagesService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int[] serverIds = intent.getIntArrayExtra(ARG_SERVER_IDS);
        if (serverIds != null && serverIds.length > 0) {
            LanguageApi.updateAddedLanguages(AppConfig.getPreferences(this), serverIds);
        }
    }
}
