package app.util;

import android.content.Context;

import java.util.UUID;

public class DeviceInfo {

    /**
     * The device's UUID: made once and kept in the preferences, so every start sends the same one.
     */
    public static String getDeviceUuid(AppPreferences appPreferences, Context context) {
        String deviceId = appPreferences.getDeviceId();
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            appPreferences.setDeviceId(deviceId);
        }
        return deviceId;
    }
}
