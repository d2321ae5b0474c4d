package talravex.jan.nauc.sa.html5.utils;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.util.FirebaseAnalyticsHelper;
import talravex.jan.nauc.sa.html5.App;

/**
 * Screen and event tracking of the older screens. Everything goes to Firebase Analytics through
 * FirebaseAnalyticsHelper, like the events of the current screens.
 */
public class Analytics {

    public static final String SCREEN_AWARDS = "Screen_Awards";
    public static final String SCREEN_DOCUMENTATION = "Screen_Documentation";
    public static final String SCREEN_FILE_MANAGER = "Screen_FileManager";
    public static final String SCREEN_QUIZ = "Screen_Quiz";
    public static final String LISTVIEW_SCREEN = "Screen_Listview";
    public static final String TAG_DETAIL_SCREEN = "Screen_TagDetail";

    public static final String EVENT_CATEGORY = "Content";
    public static final String EVENT_ACTION = "Action_OpenContent";
    public static final String EVENT_FILE_MANAGER = "FileManager";
    public static final String ACTION_OPEN_FILE = "Action_OpenFile";

    /**
     * The screen name is sent as the event name, with no parameters.
     */
    public static void trackScreen(String screen) {
        FirebaseAnalyticsHelper.getFirebaseAnalytics(App.instance).logEvent(screen, new Bundle());
    }

    /**
     * The action is sent as the event name; the category and the label go with it as parameters.
     */
    public static void trackEvent(String category, String action, String label) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, label);
        FirebaseAnalyticsHelper.getFirebaseAnalytics(App.instance).logEvent(action, bundle);
    }
}
