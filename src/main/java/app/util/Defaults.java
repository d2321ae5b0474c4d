package app.util;

import java.util.Locale;

public class Defaults {

    /**
     * The device's language code, e.g. "en".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
