package app.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

import app.model.FontWeight;

public class FontUtils {

    private static HashMap<FontWeight, Typeface> typefaces = new HashMap<>();

    /**
     * The app's font, loaded once from the assets.
     */
    public static Typeface getTypeface(Context context) {
        return getTypeface(context, FontWeight.Regular);
    }

    /**
     * The app's font in the given weight (assets fonts/Roboto-<Weight>.ttf), each loaded once.
     */
    public static Typeface getTypeface(Context context, FontWeight weight) {
        Typeface typeface = typefaces.get(weight);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-" + weight.name() + ".ttf");
            typefaces.put(weight, typeface);
        }
        return typeface;
    }
}
