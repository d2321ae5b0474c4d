/*
 * Exercises the settings screen the way a user would: each test builds SettingsActivity from an
 * Intent under Robolectric, clicks its rows and dialog controls, then checks preferences, window
 * flags, started Intents, toasts and what the StandInServer recorded. Work the screen posts to the
 * main looper is run with idle. Waits for asynchronous results go through poll with step, which
 * also moves the Robolectric clock forward. Preferences come from the application context, so a
 * value written through one activity is read by the next activity built in the same test. In the
 * one paid case the test puts TestStore into SettingsActivity's private billing client field by
 * reflection, and TestStore completes a purchase synchronously.
 */
package talravex.jan.nauc.sa.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talravex.jan.nauc.sa.html5.Harness.idle;
import static talravex.jan.nauc.sa.html5.Harness.poll;
import static talravex.jan.nauc.sa.html5.Harness.startServer;
import static talravex.jan.nauc.sa.html5.Harness.stopServer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.Gson;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import app.model.EditorFont;
import app.model.EditorTheme;
import app.util.AppConfig;
import app.util.AppPreferences;
import server.StandInServer;
import talravex.jan.nauc.sa.html5.activities.SettingsActivity;
import talravex.jan.nauc.sa.html5.models.ModelUser;
import talravex.jan.nauc.sa.html5.views.EditTextSourceCode;

/**
 * Settings (J60-J70), the coin packs and the editor customization (J87), through SettingsActivity started by its
 * Intent, its real rows and dialogs, and the server stand-in. There is no store here: the served billing library
 * answers BILLING_UNAVAILABLE, so the user stays unpaid; the one paid case gets its purchase from a store that
 * lives in this test.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private StandInServer server;
    private Context context;
    private AppPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        context = RuntimeEnvironment.getApplication();
        prefs = AppConfig.getPreferences(context);
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    @Test
    public void settingsOpenFromAScreenAndRestoringFindsNoPurchase() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SettingsActivity.start(host);
        // start only asks the host to launch for a result; the shadow records that Intent instead
        // of launching it, so the test opens the screen from it itself.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(70, started.requestCode);
        assertEquals(SettingsActivity.class.getName(), started.intent.getComponent().getClassName());

        SettingsActivity settings = open(started.intent);
        assertEquals(context.getString(R.string.menu_preferences),
                ((androidx.appcompat.widget.Toolbar) settings.findViewById(R.id.toolbar)).getTitle().toString());
        // A fresh install shows the unchecked fullscreen icon, and no dialog is shown on opening.
        assertEquals(R.drawable.icon_sett_check_no, iconOf(settings, R.id.checkFullscreen));
        assertNull(ShadowDialog.getLatestDialog());
        // The billing setup answered "unavailable": the purchase history restores nothing.
        assertFalse(prefs.getUnlockedApp());
    }

    @Test
    public void fullScreenAndSourceCodeTabsPersistAndTakeEffectOnTheNextScreen() {
        SettingsActivity settings = open(false);
        // Each row click flips its preference and its check icon; a second click flips them back.
        settings.findViewById(R.id.ltSettFullscreen).performClick();
        settings.findViewById(R.id.ltSettSourceCodeTab).performClick();
        assertEquals(R.drawable.icon_sett_check_yes, iconOf(settings, R.id.checkFullscreen));
        assertEquals(R.drawable.icon_sett_check_yes, iconOf(settings, R.id.checkSourceCodeTab));
        // The raw SharedPreferences are read under their keys to show the values were stored, not
        // only held by the screen.
        assertTrue(prefs.createPrefs(context).getBoolean("FULLSCREEN", false));
        assertTrue(prefs.createPrefs(context).getBoolean("SOURCE_CODE_TAB", false));

        SettingsActivity next = open(false);
        // The fullscreen setting takes effect on a screen opened afterwards, as its window flag
        // shows.
        assertTrue(isFullscreen(next));
        assertEquals(R.drawable.icon_sett_check_yes, iconOf(next, R.id.checkSourceCodeTab));

        next.findViewById(R.id.ltSettFullscreen).performClick();
        next.findViewById(R.id.ltSettSourceCodeTab).performClick();
        // Clicking both rows again turns both settings off, and a third screen then opens without
        // the fullscreen flag.
        assertFalse(isFullscreen(open(false)));
        assertFalse(prefs.getSourceCodeTab());
    }

    @Test
    public void customizingTheEditorPersistsAndTheEditorShowsIt() {
        SettingsActivity settings = open(false);
        // The current values are read first, so each toggle can be checked as an inversion
        // whatever the default is.
        boolean lineNumbers = prefs.getEditorLineNumbers();
        boolean wrap = prefs.getEditorWrapContent();
        boolean specialEvents = prefs.getEditorSpecialEvents();

        settings.findViewById(R.id.ltSettCustomizeEditor).performClick();
        // The dialog fragment is added through the fragment manager, so it only exists once posted
        // work has run.
        idle();
        DialogFragment fragment = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("CustomizeEditorDialog");
        Dialog dialog = fragment.getDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.ltLineNumbers).performClick();
        dialog.findViewById(R.id.switchWrapContent).performClick();
        dialog.findViewById(R.id.ltSpecialEvents).performClick();
        assertEquals(!lineNumbers, prefs.getEditorLineNumbers());
        assertEquals(!wrap, prefs.getEditorWrapContent());
        assertEquals(!specialEvents, prefs.getEditorSpecialEvents());

        ((Spinner) dialog.findViewById(R.id.spinnerSyntaxStyle)).setSelection(EditorTheme.Monokai.getPosition());
        ((Spinner) dialog.findViewById(R.id.spinnerTypeface)).setSelection(EditorFont.Roboto_Bold.getPosition());
        // Spinner selection listeners run from posted work, so the looper has to be idled before
        // the preferences change.
        idle();
        assertEquals(EditorTheme.Monokai, prefs.getEditorSyntaxStyle());
        assertEquals(EditorFont.Roboto_Bold, prefs.getEditorTypeface());

        // A drag to the right end of the size bar: 200 % of the default text size.
        DiscreteSeekBar seekBar = dialog.findViewById(R.id.seekBarTextSize);
        // The touch coordinates below depend on layout; a zero width would make the drag
        // meaningless.
        assertTrue(seekBar.getWidth() > 0);
        touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getWidth() / 2f);
        // Pressing mid-bar and releasing at the right end moves the bar to its maximum, which is
        // stored as a factor of 2.0.
        touch(seekBar, MotionEvent.ACTION_UP, seekBar.getWidth());
        assertEquals(2.0f, prefs.getEditorTextSize(), 0.001f);

        dialog.findViewById(R.id.imgBack).performClick();
        idle();
        // The back button dismisses the dialog and removes its fragment from the manager.
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("CustomizeEditorDialog"));

        // The editor built afterwards shows what was chosen.
        EditTextSourceCode editor = new EditTextSourceCode(settings, null);
        // A new editor reads the saved choices when it is built: twice the base dimension as text
        // size, the Monokai background colour, and the very Typeface instance held in the app's
        // typeface map.
        assertEquals(2 * context.getResources().getDimension(R.dimen.sourcecode_text), editor.getTextSize(), 0.01f);
        assertEquals(AppConfig.getThemeColors(EditorTheme.Monokai).get("bgContent").intValue(), editor.getBackgroundColor());
        assertSame(AppConfig.getTypefaceMap(context).get(EditorFont.Roboto_Bold).getTypeface(), editor.getTypeface());
    }

    @Test
    public void anEmailToTheAuthorIsRefusedWithoutTypeOrMessageAndSentOtherwise() {
        SettingsActivity settings = open(false);
        Dialog dialog = openEmailDialog(settings);

        // With no message type chosen, OK only shows a toast.
        dialog.findViewById(R.id.btnOk).performClick();
        assertEquals(context.getString(R.string.dialog_email_type_unselected), ShadowToast.getTextOfLatestToast());

        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(1);
        ((EditText) dialog.findViewById(R.id.editEmail)).setText("reader@example.com");
        // With a type but an empty message, the message field gets an error, the dialog stays open
        // and nothing reaches the server.
        dialog.findViewById(R.id.btnOk).performClick();
        assertNotNull(((EditText) dialog.findViewById(R.id.editMessage)).getError());
        assertTrue(dialog.isShowing());
        assertTrue(server.records("emails").isEmpty());

        ((EditText) dialog.findViewById(R.id.editMessage)).setText("Please add Kotlin.");
        dialog.findViewById(R.id.btnOk).performClick();
        // A valid form dismisses the dialog at once; the send finishes later, so the test waits
        // for the success toast.
        assertFalse(dialog.isShowing());
        awaitToast(context.getString(R.string.progress_email_success));
        List<String> emails = server.records("emails");
        assertEquals(1, emails.size());
        // Spinner position 1 is sent as message_type "question".
        assertTrue(emails.get(0).contains("\"message_type\":\"question\""));
        assertTrue(emails.get(0).contains("Please add Kotlin."));
    }

    @Test
    public void aFailedSendShowsTheErrorNotTheThanks() {
        SettingsActivity settings = open(false);
        // The server is stopped before the dialog opens, so the send cannot connect and the error
        // toast must appear instead of the thanks.
        server.stop();
        Dialog dialog = openEmailDialog(settings);
        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(2);
        ((EditText) dialog.findViewById(R.id.editEmail)).setText("reader@example.com");
        ((EditText) dialog.findViewById(R.id.editMessage)).setText("The quiz hangs.");
        dialog.findViewById(R.id.btnOk).performClick();
        awaitToast(context.getString(R.string.progress_email_error));
    }

    @Test
    public void theInfoEntryShowsTheInfoDialog() {
        SettingsActivity settings = open(false);
        settings.findViewById(R.id.ltSettInfo).performClick();
        idle();
        // The info row opens a SimpleDialogFragment whose title is the info title string.
        DialogFragment info = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("SimpleDialogFragment");
        assertTrue(info.getDialog().isShowing());
        assertEquals(context.getString(R.string.dialog_info_title),
                ((TextView) info.getDialog().findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void rateOtherAppsOtherGamesAndAuthorEntriesStartTheirIntents() {
        SettingsActivity settings = open(false);
        assertEquals("https://play.google.com/store/apps/details?id=" + context.getPackageName(),
                clickAndGetUri(settings, R.id.ltSettRate));
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Developer",
                clickAndGetUri(settings, R.id.ltSettOtherApps));
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio",
                clickAndGetUri(settings, R.id.ltSettOtherGames));
        assertEquals("http://author.example/", clickAndGetUri(settings, R.id.ltSettAuthor));
        assertEquals("http://studio.example/files/Learn_programming.apk", clickAndGetUri(settings, R.id.ltOldVersion));
        // Opening the store, apps and games pages also records the matching awards in prefs.
        assertTrue(prefs.getAwardRate());
        assertTrue(prefs.getAwardWatchApps());
        assertTrue(prefs.getAwardWatchGames());
    }

    @Test
    public void buyCoinsAsksToLogInThenOffersThePacksButNothingIsPaidHere() {
        SettingsActivity settings = open(false);
        settings.findViewById(R.id.ltSettBuyCoins).performClick();
        idle();
        // Nobody is logged in, so buying coins shows the login dialog first and no coin packs yet.
        DialogFragment login = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("LogRegisterDialog");
        assertNull(unlockDialog());

        ((EditText) login.getDialog().findViewById(R.id.editEmail)).setText("ada@example.com");
        ((EditText) login.getDialog().findViewById(R.id.editPassword)).setText("secret1");
        login.getDialog().findViewById(R.id.btnAction1).performClick();
        // Login runs asynchronously; the packs appear only after it succeeds, so the test waits
        // for them.
        Dialog packs = awaitUnlockDialog();
        assertTrue(prefs.isLoggedIn());
        // The balance is read after login because logging in can set it.
        int coins = prefs.getCoins();

        packs.findViewById(R.id.btnBuy5000).performClick();
        idle();
        assertFalse(packs.isShowing());
        // With no store the purchase never completes: the dialog closes, and neither the coins nor
        // the unlocked flag change.
        assertEquals(coins, prefs.getCoins());
        assertFalse(prefs.getUnlockedApp());
    }

    @Test
    public void aPurchaseSuppliedByTheTestGrantsTheCoinsAndUnlocks() throws Exception {
        // Saving a user parsed from JSON makes the screen treat the test as logged in with 50
        // coins.
        prefs.saveUser(new Gson().fromJson("{\"id\":1,\"name\":\"Ada Lovelace\",\"email\":\"ada@example.com\",\"coins\":50}",
                ModelUser.class));
        int coins = prefs.getCoins();
        int awardCoins = prefs.getCoinsAwardCount();

        // Opened as the coins badge opens it: the packs come up at once.
        SettingsActivity settings = open(true);
        Dialog packs = unlockDialog();
        assertNotNull(packs);
        // The screen's own purchase listener is read from its private field, so TestStore reports
        // purchases to the same code a real store would.
        TestStore store = new TestStore((PurchasesUpdatedListener) field(settings, "purchaseListener").get(settings),
                "buy_coins_5000");
        field(settings, "billingClient").set(settings, store);
        // Replacing the product list lets the buy button find a SkuDetails for the 5000 pack
        // without any store query.
        field(settings, "skuDetailsList").set(settings, Collections.singletonList(
                new SkuDetails("{\"productId\":\"buy_coins_5000\",\"type\":\"inapp\",\"price\":\"1.00\"}")));

        packs.findViewById(R.id.btnBuy5000).performClick();
        // TestStore answers synchronously, so a single idle is enough for the purchase, consume
        // and crediting to finish.
        idle();
        assertEquals("buy_coins_5000", store.launched);
        assertEquals("token-5000", store.consumed);
        assertEquals(coins + 5000, prefs.getCoins());
        // The 5000 coins are added both to the balance and to the award count, and the app is
        // unlocked.
        assertEquals(awardCoins + 5000, prefs.getCoinsAwardCount());
        assertTrue(prefs.getUnlockedApp());
    }

    // ------------------------------------------------------------------------------------------------

    /** A store that lives in this test: it sells the one pack it is asked for and consumes it. */
    private static class TestStore extends BillingClient {
        /**
         * The screen's purchase listener, which launchBillingFlow answers directly.
         */
        private final PurchasesUpdatedListener listener;
        private final String sku;
        /**
         * Set by launchBillingFlow and consumeAsync so the test can check that each was called and
         * with what.
         */
        String launched;
        String consumed;

        TestStore(PurchasesUpdatedListener listener, String sku) {
            this.listener = listener;
            this.sku = sku;
        }

        private static BillingResult ok() {
            return BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            launched = sku;
            try {
                // Delivers one purchased item with a fixed token before launchBillingFlow returns,
                // so the whole purchase happens inside the button click. The Purchase
                // constructor's checked exception is rethrown unchecked, since this override
                // cannot declare it.
                listener.onPurchasesUpdated(ok(), Collections.singletonList(new Purchase("{\"productId\":\"" + sku
                        + "\",\"purchaseToken\":\"token-5000\",\"purchaseState\":0,\"quantity\":1}", "")));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return ok();
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
            // Records the token and answers OK on the calling thread at once, with no real
            // consumption.
            consumed = params.getPurchaseToken();
            consumeListener.onConsumeResponse(ok(), consumed);
        }

        /**
         * Reports a connected, ready client that supports every feature; the purchase queries give
         * nothing back, and their async forms never call their listeners.
         */
        @Override public int getConnectionState() { return ConnectionState.CONNECTED; }
        @Override public BillingResult isFeatureSupported(String feature) { return ok(); }
        @Override public Purchase.PurchasesResult queryPurchases(String type) { return null; }
        @Override public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) { }
        @Override public void endConnection() { }
        @Override public void launchPriceChangeConfirmationFlow(Activity a, PriceChangeFlowParams p, PriceChangeConfirmationListener l) { }
        @Override public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener l) { }
        @Override public void queryPurchasesAsync(String type, PurchasesResponseListener l) { }
        @Override public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) { }
        @Override public void startConnection(BillingClientStateListener l) { }
        @Override public boolean isReady() { return true; }
    }

    private SettingsActivity open(boolean showUnlock) {
        // The extra decides whether the coin packs open straight away.
        return open(new Intent(context, SettingsActivity.class).putExtra("INTENT_DISPLAY_UNLOCK", showUnlock));
    }

    private static SettingsActivity open(Intent intent) {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // setup takes the activity through create, start and resume; idling then runs what those
        // steps posted.
        idle();
        return activity;
    }

    private static Dialog openEmailDialog(SettingsActivity settings) {
        settings.findViewById(R.id.ltSettEmail).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.editMessage));
        return dialog;
    }

    private static Dialog unlockDialog() {
        // Scans every dialog shown so far and picks the one still showing that contains the 5000
        // pack button; null when there is none.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.btnBuy5000) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static Dialog awaitUnlockDialog() {
        // A zero pause is enough because step itself moves the clock forward.
        poll(() -> unlockDialog() != null, SettingsJobsTest::step, 0, Harness.TIMEOUT);
        assertNotNull("the coin packs were not offered", unlockDialog());
        return unlockDialog();
    }

    private static void awaitToast(String text) {
        poll(() -> text.equals(ShadowToast.getTextOfLatestToast()), SettingsJobsTest::step, 0, Harness.TIMEOUT);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** A wait's step here: the due work, then Robolectric's SystemClock.sleep moves the clock on (no real pause). */
    private static void step() {
        idle();
        SystemClock.sleep(10);
    }

    private static String clickAndGetUri(SettingsActivity settings, int rowId) {
        settings.findViewById(rowId).performClick();
        // Takes the Intent the click started, which must be a VIEW Intent, and returns its URI
        // text.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private static int iconOf(Activity activity, int id) {
        // Returns the drawable resource the ImageView's current image was created from, as
        // recorded by the Robolectric shadow.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static boolean isFullscreen(Activity activity) {
        // True only when the fullscreen bit is set in the window's layout flags.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // The event is placed at the view's vertical centre and the given x, with no meta keys,
        // and is recycled once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static Field field(Object owner, String name) throws NoSuchFieldException {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
