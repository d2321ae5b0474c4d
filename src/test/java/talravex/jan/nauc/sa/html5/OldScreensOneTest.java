package talravex.jan.nauc.sa.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.util.AppConfig;
import app.util.AppPreferences;
import server.StandInServer;
import talravex.jan.nauc.sa.html5.activities.AwardsActivity;
import talravex.jan.nauc.sa.html5.activities.DocumentationActivity;

/**
 * The older screens (J110 AwardsActivity, J113 DocumentationActivity), each started by its Intent.
 */
@RunWith(RobolectricTestRunner.class)
public class OldScreensOneTest {

    private Context context;
    private AppPreferences session;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        session = AppConfig.getPreferences(context);
    }

    // J110: level and coins, the trophy list, and the hints dialog
    @Test
    public void awardsShowLevelCoinsTrophiesAndHints() {
        session.addCoins(300);
        App.getPrefs().edit().putInt("awardsInt", 2).commit();
        AwardsActivity activity = Robolectric.buildActivity(AwardsActivity.class, new Intent(context, AwardsActivity.class)).setup().get();

        assertEquals("2 level - 300 coins", ((TextView) activity.findViewById(R.id.txtLevel)).getText().toString());
        assertEquals("Learner", ((TextView) activity.findViewById(R.id.txtCoins)).getText().toString());
        ListView trophies = activity.findViewById(R.id.list);
        assertEquals(10, trophies.getAdapter().getCount());

        activity.findViewById(R.id.imgHint).performClick();
        AlertDialog hints = ShadowAlertDialog.getLatestAlertDialog();
        ListView hintList = hints.findViewById(R.id.list);
        assertEquals(context.getResources().getStringArray(R.array.levels_hint).length, hintList.getAdapter().getCount());
        hintList.performItemClick(null, 0, 0);
        assertFalse(hints.isShowing());
    }

    // J113: the page it is given, retry after an error, and the web history on back
    @Test
    public void documentationLoadsItsUrlRetriesAndGoesBack() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            String url = server.url() + "/files/languages/html/about.html";
            Intent intent = new Intent(context, DocumentationActivity.class)
                    .putExtra("intentWebUrl", url)
                    .putExtra("intentWebType", "Documentation")
                    .putExtra("intentWebLangName", "HTML");
            ActivityController<DocumentationActivity> controller = Robolectric.buildActivity(DocumentationActivity.class, intent).setup();
            DocumentationActivity activity = controller.get();
            WebView webView = activity.findViewById(R.id.webview);
            View error = activity.findViewById(R.id.ltError);

            assertEquals(url, shadowOf(webView).getLastLoadedUrl());
            shadowOf(webView).pushEntryToHistory(url);
            assertEquals("HTML documentation", ((Toolbar) activity.findViewById(R.id.myToolbar)).getTitle().toString());

            // offline: progress shows the error; retry reloads the current page once online again
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
            shadowOf(connectivity).setActiveNetworkInfo(null);
            shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
            assertEquals(View.VISIBLE, error.getVisibility());
            shadowOf(connectivity).setActiveNetworkInfo(network);
            String link = server.url() + "/files/languages/html/about.css";
            // the user followed a link (the shadow WebView keeps history only when told)
            webView.loadUrl(link);
            shadowOf(webView).pushEntryToHistory(link);
            activity.findViewById(R.id.btnAgain).performClick();
            assertEquals(link, shadowOf(webView).getLastLoadedUrl());
            shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
            assertEquals(View.GONE, error.getVisibility());

            // back walks the web history first, then closes the screen
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertEquals(1, shadowOf(webView).getGoBackInvocations());
            assertFalse(activity.isFinishing());
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(activity.isFinishing());
        } finally {
            server.stop();
        }
    }
}
