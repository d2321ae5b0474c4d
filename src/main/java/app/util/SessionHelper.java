package app.util;

import android.app.Activity;

public class SessionHelper {

    /**
     * Starts the session: the device gets its UUID on the first start and keeps it afterwards.
     */
    public static void init(Activity activity, AppPreferences preferences) {
        DeviceInfo.getDeviceUuid(preferences, activity);
    }
}
