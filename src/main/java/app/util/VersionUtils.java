/*
 * Checks the device's API level against the given minimum, inclusive.
 */
package app.util;

import android.os.Build;

public class VersionUtils {

    public static boolean isSdkAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }
}
