package talravex.jan.nauc.sa.html5.services;

import android.app.IntentService;
import android.content.Intent;

import api.client.UserApi;
import app.util.AppConfig;

/**
 * Sends the logged-in user's awards to the server, off the main thread.
 */
public class UpdateMyAwardsService extends IntentService {

    public UpdateMyAwardsService() {
        super("UpdateMyAwardsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        UserApi.updateProfileAwards(this, AppConfig.getPreferences(this));
    }
}
