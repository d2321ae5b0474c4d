/*
 * Parses colour strings with a fixed fallback, darkens colours and tests them for brightness.
 */
package app.util;

import android.graphics.Color;

public class ColorUtils {

    /**
     * Any parse failure, such as a malformed or null string, returns the fixed default colour.
     */
    public static int parseColorOrDefault(String hexString) {
        try {
            return Color.parseColor(hexString);
        } catch (Exception e) {
            return Color.parseColor("#FFFF900D");
        }
    }

    public static int darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Keeps hue and saturation and cuts the HSV value to 80%.
        hsv[2] = hsv[2] * 0.8f;
        return Color.HSVToColor(hsv);
    }

    public static int darkenColorString(String color) {
        return darken(parseColorOrDefault(color));
    }

    public static boolean isDark(int color) {
        // Weighted luma of the 0 to 255 channels; below 160 counts as dark.
        return (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) < 160;
    }

    public static boolean isValidColor(String color) {
        if (StringUtils.isEmpty(color)) {
            return false;
        }

        try {
            Color.parseColor(color);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
