/*
 * Records the rate award and shows the earned awards, then opens the Play Store details page for
 * this app's own package name. Any exception along the way is caught and printed, so nothing
 * reaches the caller.
 */
package app.util;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

public class RateDialogHelper {

    /**
     * Opens the app's store page for rating; rating earns the rate award.
     */
    public static void show(AppCompatActivity activity, AppPreferences preferences) {
        try {
            preferences.setAwardRate(true);
            AppUtils.showEarnedAwards(activity, preferences);
            Intent viewIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
            activity.startActivity(viewIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
