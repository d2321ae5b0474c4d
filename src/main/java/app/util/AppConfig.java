/*
 * Holds process-wide shared objects and lookup tables. AppPreferences and DatabaseHelper are
 * created lazily by synchronized getters and are rebuilt when a different application context
 * arrives. Editor theme colours are assembled into name-to-colour maps and cached per theme until
 * resetColors empties the cache. The syntax tokenizer and the font map are built on first use by
 * getters that are not synchronized.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

import app.database.DatabaseHelper;
import app.model.EditorFont;
import app.model.EditorTheme;
import app.model.FontWeight;
import syntax.SyntaxTokenizer;
import talravex.jan.nauc.sa.html5.models.ModelTypeface;

/**
 * The app's shared instances and settings. The preferences and the database helper are made once for
 * the running application and handed to every screen, dialog and task.
 */
public class AppConfig {

    /**
     * Background sync of the user's stats and awards with the server.
     */
    public static boolean syncEnabled = true;

    /**
     * Inclusive experience ranges {min, max}; the 1-based index of the range is the level.
     */
    public static int[][] levelRanges = {
            {0, 49},
            {50, 149},
            {150, 299},
            {300, 499},
            {500, 799},
            {800, 1199},
            {1200, 1699},
            {1700, 2299},
            {2300, 2999},
            {3000, Integer.MAX_VALUE}
    };

    /**
     * The application context the two instances below were built with; bind compares against it by
     * identity.
     */
    private static Context appContext;
    private static AppPreferences preferences;
    private static DatabaseHelper databaseHelper;

    /**
     * bind runs first, so after a change of application context preferences is null here and is
     * rebuilt with the new context.
     */
    public static synchronized AppPreferences getPreferences(Context context) {
        bind(context);
        if (preferences == null) {
            preferences = new AppPreferences(appContext);
        }
        return preferences;
    }

    public static synchronized DatabaseHelper getDatabaseHelper(Context context) {
        bind(context);
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(appContext);
        }
        return databaseHelper;
    }

    /**
     * Token colours of each editor theme, in the order of TOKEN_STYLES, then the selection and the
     * special rows' background.
     */
    private static final String[] TOKEN_STYLES = { "kwd", "str", "com", "typ", "lit", "pun", "tag", "atn", "atv", "dec", "selectedBgColor", "bgSpecial" };
    /**
     * Each array holds 12 entries, one per TOKEN_STYLES name at the same index; a shorter array
     * would throw ArrayIndexOutOfBoundsException in getThemeColors.
     */
    private static final int[] MONOKAI_COLORS = { 0xFFF92672, 0xFFE6DB74, 0xFF75715E, 0xFF66D9EF, 0xFFAE81FF, 0xFFF8F8F2, 0xFFF92672, 0xFFA6E22E, 0xFFE6DB74, 0xFFAE81FF, 0xFF49483E, 0xFF1E1F1C };
    private static final int[] OBSIDIAN_COLORS = { 0xFF93C763, 0xFFEC7600, 0xFF66747B, 0xFF678CB1, 0xFFFFCD22, 0xFFE8E2B7, 0xFF8CBBAD, 0xFFE0E2E4, 0xFFEC7600, 0xFFA082BD, 0xFF3C4A4F, 0xFF22282A };
    private static final int[] LIGHT_COLORS = { 0xFF859900, 0xFF2AA198, 0xFF93A1A1, 0xFFB58900, 0xFFD33682, 0xFF657B83, 0xFF268BD2, 0xFFB58900, 0xFF2AA198, 0xFFCB4B16, 0xFFEEE8D5, 0xFFEEE8D5 };
    /**
     * Used for every theme other than Monokai, Obsidian and Light.
     */
    private static final int[] DEFAULT_COLORS = { 0xFF000088, 0xFF008800, 0xFF880000, 0xFF660066, 0xFF006666, 0xFF666600, 0xFF000088, 0xFF660066, 0xFF008800, 0xFF660066, 0xFFC5D5E8, 0xFFDDE3EC };

    /**
     * Theme to colour map cache; filled by getThemeColors and emptied only by resetColors.
     */
    private static HashMap<EditorTheme, HashMap<String, Integer>> themeColors = new HashMap<>();
    private static HashMap<EditorFont, ModelTypeface> typefaceMap;
    private static SyntaxTokenizer tokenizer;

    /**
     * Colours of the editor theme by name: the theme's own (pln, text, numColor, bgNum, bgContent,
     * noteColor), the token styles of the tokenizer, selectedBgColor and bgSpecial. Kept until
     * resetColors.
     */
    public static HashMap<String, Integer> getThemeColors(EditorTheme theme) {
        // A cache hit returns the same map object every time, so a caller that edits it changes
        // the colours every other caller sees.
        HashMap<String, Integer> colors = themeColors.get(theme);

        if (colors == null) {
            int[] tokenColors = DEFAULT_COLORS;
            if (theme == EditorTheme.Monokai) {
                tokenColors = MONOKAI_COLORS;
            } else if (theme == EditorTheme.Obsidian) {
                tokenColors = OBSIDIAN_COLORS;
            } else if (theme == EditorTheme.Light) {
                tokenColors = LIGHT_COLORS;
            }

            colors = new HashMap<>();
            // pln and text both get the theme's plain colour.
            colors.put("pln", theme.getPlainColor());
            colors.put("text", theme.getPlainColor());
            colors.put("numColor", theme.getNumColor());
            colors.put("bgNum", theme.getBgNum());
            colors.put("bgContent", theme.getBgColor());
            colors.put("noteColor", theme.getNoteColor());
            // The token names never match the six theme keys above, so this loop adds entries and
            // overwrites none.
            for (int i = 0; i < TOKEN_STYLES.length; i++) {
                colors.put(TOKEN_STYLES[i], tokenColors[i]);
            }

            themeColors.put(theme, colors);
        }

        return colors;
    }

    public static void resetColors() {
        // Maps already handed out keep their values; the next getThemeColors call for each theme
        // builds and caches a fresh map.
        themeColors.clear();
    }

    public static SyntaxTokenizer getTokenizer() {
        // One tokenizer is created lazily and shared by every caller.
        if (tokenizer == null) {
            tokenizer = new SyntaxTokenizer();
        }
        return tokenizer;
    }

    /**
     * An entry for every EditorFont: the Roboto fonts come from assets/fonts, the others are the
     * system families with a style.
     */
    public static HashMap<EditorFont, ModelTypeface> getTypefaceMap(Context context) {
        // The map is built once with the first caller's context; contexts passed on later calls
        // are ignored.
        if (typefaceMap == null) {
            HashMap<EditorFont, ModelTypeface> map = new HashMap<>();
            // Default wraps Typeface.DEFAULT with no style argument, unlike the system families
            // below, which each pass a style.
            map.put(EditorFont.Default, new ModelTypeface(Typeface.DEFAULT));
            map.put(EditorFont.Roboto_Bold, new ModelTypeface(FontUtils.getTypeface(context, FontWeight.Bold)));
            map.put(EditorFont.Roboto_Regular, new ModelTypeface(FontUtils.getTypeface(context, FontWeight.Regular)));
            map.put(EditorFont.Roboto_Medium, new ModelTypeface(FontUtils.getTypeface(context, FontWeight.Medium)));
            map.put(EditorFont.Roboto_Light, new ModelTypeface(FontUtils.getTypeface(context, FontWeight.Light)));
            map.put(EditorFont.Roboto_Thin, new ModelTypeface(FontUtils.getTypeface(context, FontWeight.Thin)));
            map.put(EditorFont.Sans_Bold_Italic, new ModelTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC));
            map.put(EditorFont.Sans_Bold, new ModelTypeface(Typeface.SANS_SERIF, Typeface.BOLD));
            map.put(EditorFont.Sans_Italic, new ModelTypeface(Typeface.SANS_SERIF, Typeface.ITALIC));
            map.put(EditorFont.Sans_Normal, new ModelTypeface(Typeface.SANS_SERIF, Typeface.NORMAL));
            map.put(EditorFont.Serif_Bold_Italic, new ModelTypeface(Typeface.SERIF, Typeface.BOLD_ITALIC));
            map.put(EditorFont.Serif_Bold, new ModelTypeface(Typeface.SERIF, Typeface.BOLD));
            map.put(EditorFont.Serif_Italic, new ModelTypeface(Typeface.SERIF, Typeface.ITALIC));
            map.put(EditorFont.Serif_Normal, new ModelTypeface(Typeface.SERIF, Typeface.NORMAL));
            map.put(EditorFont.Monospace_Bold_Italic, new ModelTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC));
            map.put(EditorFont.Monospace_Bold, new ModelTypeface(Typeface.MONOSPACE, Typeface.BOLD));
            map.put(EditorFont.Monospace_Italic, new ModelTypeface(Typeface.MONOSPACE, Typeface.ITALIC));
            map.put(EditorFont.Monospace_Normal, new ModelTypeface(Typeface.MONOSPACE, Typeface.NORMAL));
            // The field is assigned only after all entries are put, so a non-null typefaceMap
            // holds the full map.
            typefaceMap = map;
        }
        return typefaceMap;
    }

    // The instances belong to one running application; another application starts them afresh
    private static void bind(Context context) {
        // getApplicationContext returns the same object for every activity and service of one
        // application, so they all share one set of instances.
        Context application = context.getApplicationContext();
        // On the first call appContext is null, so the context is stored; a different application
        // context drops both instances, and each getter rebuilds its own on next use.
        if (application != appContext) {
            appContext = application;
            preferences = null;
            databaseHelper = null;
        }
    }
}
