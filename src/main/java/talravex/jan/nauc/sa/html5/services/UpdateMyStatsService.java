package talravex.jan.nauc.sa.html5.services;

import android.app.IntentService;
import android.content.Intent;

import api.client.UserApi;
import app.util.AppConfig;

/**
 * Sends the logged-in user's stats (experience, coins) to the server, off the main thread.
 */
public class UpdateMyStatsService extends IntentService {

    public UpdateMyStatsService() {
        super("UpdateMyStatsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        UserApi.updateProfileStats(this, AppConfig.getPreferences(this));
    }
}
