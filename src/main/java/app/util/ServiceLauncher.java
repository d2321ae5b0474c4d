/*
 * Starts the award and stats update services with explicit intents from the given activity; each
 * call is a plain startService that returns at once.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;

import talravex.jan.nauc.sa.html5.services.UpdateMyAwardsService;
import talravex.jan.nauc.sa.html5.services.UpdateMyStatsService;

public class ServiceLauncher {

    public static void startAwardsService(Activity activity){
        Intent intent = new Intent(activity, UpdateMyAwardsService.class);
        activity.startService(intent);
    }

    public static void startStatsService(Activity activity){
        Intent intent = new Intent(activity, UpdateMyStatsService.class);
        activity.startService(intent);
    }
}
