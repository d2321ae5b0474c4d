package talravex.jan.nauc.sa.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talravex.jan.nauc.sa.html5.Harness.idle;
import static talravex.jan.nauc.sa.html5.Harness.idleFor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.WindowManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.util.AppConfig;
import app.util.AppPreferences;
import server.StandInServer;
import talravex.jan.nauc.sa.html5.activities.AwardsActivity;
import talravex.jan.nauc.sa.html5.activities.DocumentationActivity;
import talravex.jan.nauc.sa.html5.activities.EbookActivity;
import talravex.jan.nauc.sa.html5.activities.QuizActivity;
import talravex.jan.nauc.sa.html5.activities.SandboxActivity;
import talravex.jan.nauc.sa.html5.activities.SettingsActivity;
import talravex.jan.nauc.sa.html5.fragments.ContentFragment;
import talravex.jan.nauc.sa.html5.fragments.HomeFragment;

/**
 * The older screens (J108 Menu_Fragments, J110 AwardsActivity, J113 DocumentationActivity), each started by its Intent.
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

    private Menu_Fragments startMenu() {
        Menu_Fragments activity = Robolectric.buildActivity(Menu_Fragments.class, new Intent(context, Menu_Fragments.class)).setup().get();
        // the drawer's page is put in after 250 ms
        idleFor(300);
        idle();
        return activity;
    }

    private static Fragment page(Menu_Fragments activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void tapToolbar(Menu_Fragments activity, int itemId) {
        Toolbar toolbar = activity.findViewById(R.id.myToolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(itemId, 0));
        idle();
    }

    // J108: the drawer of categories opens the home page first, then the chosen category's page
    @Test
    public void menuDrawerShowsTheChosenCategory() {
        Menu_Fragments activity = startMenu();
        assertTrue(page(activity) instanceof HomeFragment);

        ListView menu = activity.findViewById(R.id.listMenu);
        assertEquals(24, menu.getAdapter().getCount());
        menu.performItemClick(null, 7, 7);
        idleFor(300);
        idle();

        Fragment page = page(activity);
        assertTrue(page instanceof ContentFragment);
        assertEquals("CSS properties", ((TextView) page.getView().findViewById(R.id.txtCategory)).getText().toString());
        assertEquals("CSS properties", ((Toolbar) activity.findViewById(R.id.myToolbar)).getTitle().toString());
        assertEquals(7, Menu_Fragments.menuAdapter.getSelectedPosition());
    }

    // J108: the toolbar opens the old quiz and the settings (after the blank interstitial), the sandbox stays shut unpaid
    @Test
    public void menuToolbarOpensScreensAndKeepsTheSandboxLocked() {
        Menu_Fragments activity = startMenu();

        tapToolbar(activity, R.id.action_test);
        assertEquals(QuizActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tapToolbar(activity, R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the e-book item is hidden, but its screen starts
        tapToolbar(activity, R.id.action_ebook);
        Intent ebook = shadowOf(activity).getNextStartedActivity();
        assertEquals(EbookActivity.class.getName(), ebook.getComponent().getClassName());
        Robolectric.buildActivity(EbookActivity.class, ebook).setup();

        // billing stand-in answers unpaid: the unlock flag stays off and AccessChecker refuses the sandbox
        assertFalse(session.getUnlockedApp());
        tapToolbar(activity, R.id.action_sandbox);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // J108: a purchase (set here by the test) opens the sandbox without an ad
    @Test
    public void menuOpensTheSandboxWhenUnlocked() {
        session.setUnlockedApp(true);
        Menu_Fragments activity = startMenu();

        tapToolbar(activity, R.id.action_sandbox);
        assertEquals(SandboxActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // J108: the translate dialog runs TranslateTask, which opens the translation page
    @Test
    public void menuTranslateDialogOpensTheTranslationPage() throws Exception {
        Menu_Fragments activity = startMenu();
        tapToolbar(activity, R.id.action_translate);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.translate_text), ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        dialog.findViewById(R.id.btnOk).performClick();
        // the task's background part runs on the AsyncTask pool, its result comes back through the main looper
        long end = System.currentTimeMillis() + 5000;
        while (activity.translateTask.getStatus() != AsyncTask.Status.FINISHED && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle();
        }

        assertFalse(dialog.isShowing());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
    }

    // J108: on the first run in a language the app lists, it asks for help translating into it, once
    @Test
    @Config(qualifiers = "de-rDE")
    public void menuAsksForTranslationHelpOnTheFirstRunOnly() {
        startMenu();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) ask.findViewById(R.id.txtTitle)).getText().toString().contains("German"));
        ask.findViewById(R.id.btnOk).performClick();
        AlertDialog translate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.translate_text), ((TextView) translate.findViewById(R.id.txtTitle)).getText().toString());

        ShadowAlertDialog.reset();
        startMenu();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    // J108: launches are counted, the starter coins come once, every 10th launch asks for a rating; the
    // counters and the full-screen setting are the current code's
    @Test
    public void menuCountsLaunchesGivesStarterCoinsOnceAndAsksForRating() {
        session.setRateCounter(8);
        session.setFullscreen(true);
        Menu_Fragments activity = startMenu();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(1, session.getStartCounter());
        assertEquals(100, session.getCoins());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        startMenu();
        assertEquals(2, session.getStartCounter());
        assertEquals(100, session.getCoins());
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(rate);
        rate.findViewById(R.id.btnCancel).performClick();
        assertTrue(session.getRateBoolean());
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

    // J108, J113 offline: the SnackBar message shows on a phone-sized screen and the screen stays open
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void offlineMessageShowsOnAPhoneScreen() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        String offline = context.getString(R.string.pripojtesakinternetu);

        Menu_Fragments menu = startMenu();
        tapToolbar(menu, R.id.action_promote);
        assertEquals(offline, ((TextView) menu.findViewById(R.id.snackMessage)).getText().toString());
        assertFalse(menu.isFinishing());

        Intent intent = new Intent(context, DocumentationActivity.class).putExtra("intentWebUrl", "http://localhost/")
                .putExtra("intentWebType", "Documentation").putExtra("intentWebLangName", "HTML");
        DocumentationActivity documentation = Robolectric.buildActivity(DocumentationActivity.class, intent).setup().get();
        documentation.findViewById(R.id.btnAgain).performClick();
        idle();
        assertEquals(offline, ((TextView) documentation.findViewById(R.id.snackMessage)).getText().toString());
        assertFalse(documentation.isFinishing());
    }

    // J113: the page it is given, retry after an error, and the web history on back
    @Test
    public void documentationLoadsItsUrlRetriesAndGoesBack() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            String url = server.url() + "/files/languages/html5/about.html";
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
            String link = server.url() + "/files/languages/html5/about.css";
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
