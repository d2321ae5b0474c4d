package app.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtils {

    private static Typeface typeface;

    /**
     * The app's font, loaded once from the assets.
     */
    public static Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        }
        return typeface;
    }
}
