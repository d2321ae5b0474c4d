package talravex.jan.nauc.sa.html5.utils;

import android.content.Context;

import app.util.AppConfig;

/**
 * The gate before the sandbox of the older menu: open only once the app is unlocked, which only a
 * purchase does.
 */
public class AccessChecker {

    public static boolean isAllowed(Context context) {
        return AppConfig.getPreferences(context).getUnlockedApp();
    }
}
