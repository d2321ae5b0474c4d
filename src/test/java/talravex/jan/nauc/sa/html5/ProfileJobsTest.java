/*
 * Tests for the account flows through real screens against a local HTTP server started by
 * Harness.startServer before each test and stopped after it. The screens call the server through
 * HttpRequests. Dialog fragments are found by tag after idling, and network results are awaited by
 * polling for the expected toast or condition with waitFor. openMyProfile logs the seeded account
 * in with LoginTask, saves the user into the session, and launches ProfileDetailActivity from the
 * intent the app itself builds. The server keeps a record of requests per endpoint
 * (records("awards"), records("stats"), records("forgot")), so tests can check the payloads that
 * background services sent.
 */
package talravex.jan.nauc.sa.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talravex.jan.nauc.sa.html5.Harness.idle;
import static talravex.jan.nauc.sa.html5.Harness.idleFor;
import static talravex.jan.nauc.sa.html5.Harness.startServer;
import static talravex.jan.nauc.sa.html5.Harness.stopServer;
import static talravex.jan.nauc.sa.html5.Harness.text;
import static talravex.jan.nauc.sa.html5.Harness.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import api.client.HttpRequests;
import api.client.UserApi;
import app.fragments.AwardsFragment;
import app.fragments.ProfileDetailFragment;
import app.model.Award;
import app.tasks.LoginTask;
import app.util.AppConfig;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.ColorUtils;
import server.StandInServer;
import talravex.jan.nauc.sa.html5.activities.MainActivity;
import talravex.jan.nauc.sa.html5.activities.ProfileDetailActivity;
import talravex.jan.nauc.sa.html5.activities.SettingsActivity;
import talravex.jan.nauc.sa.html5.interfaces.LoginUserListener;
import talravex.jan.nauc.sa.html5.views.HexagonView;
import talravex.jan.nauc.sa.html5.models.ModelUser;
import talravex.jan.nauc.sa.html5.services.UpdateMyAwardsService;
import talravex.jan.nauc.sa.html5.services.UpdateMyStatsService;

/**
 * Log in / register (the login gate), profile and awards, and the background sync, through the screens and the
 * server stand-in (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * A fresh server for each test, so accounts changed by one test, such as a new password or a
     * deleted account, do not leak into the next.
     */
    private StandInServer server;
    /**
     * The same preferences object the screens use, so login state, user id and awards can be
     * asserted directly.
     */
    private AppPreferences session;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        session = AppConfig.getPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    private static void awaitToast(String text) {
        // Waits for this exact text rather than any toast, because an earlier toast can still be
        // the latest one.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Dialog dialog(FragmentActivity activity, String tag) {
        // Idling first commits pending fragment transactions; a removed fragment gives null, which
        // the tests use to check that a dialog was closed.
        idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getDialog();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static CharSequence error(Dialog dialog, int id) {
        return ((EditText) dialog.findViewById(id)).getError();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idles after every click, so validation errors and dialog changes are in place before the
        // next assertion.
        idle();
    }

    /** Settings' "buy coins" needs an account: it opens the login dialog. */
    private SettingsActivity openLoginFromBuyCoins() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.ltSettBuyCoins).performClick();
        return settings;
    }

    private static boolean buyCoinsShown() {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // The buy-coins dialog is recognised by a view it contains, and only while it is still
            // showing.
            if (shown.isShowing() && shown.findViewById(R.id.btnBuy5000) != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void registerRefusesEmptyFieldsThenLogsInAndResumesTheAction() throws Exception {
        SettingsActivity settings = openLoginFromBuyCoins();
        Dialog login = dialog(settings, "LogRegisterDialog");
        assertEquals("Sign in", ((TextView) login.findViewById(R.id.txtTitle)).getText().toString());
        // btnAction3 switches the same dialog to sign-up mode instead of opening a new one.
        click(login, R.id.btnAction3);
        assertEquals("Sign up", ((TextView) login.findViewById(R.id.txtTitle)).getText().toString());

        // Each press reports only the first empty field, in the order name, e-mail, password.
        click(login, R.id.btnAction1);
        assertEquals("Enter your name", error(login, R.id.editName));
        type(login, R.id.editName, "Grace Hopper");
        click(login, R.id.btnAction1);
        assertEquals("Enter your e-mail", error(login, R.id.editEmail));
        type(login, R.id.editEmail, "grace@example.com");
        click(login, R.id.btnAction1);
        assertEquals("Enter your password", error(login, R.id.editPassword));
        assertFalse(session.isLoggedIn());

        type(login, R.id.editPassword, "cobol59");
        // A malformed address is refused in the form: no request, no progress
        type(login, R.id.editEmail, "grace@example");
        click(login, R.id.btnAction1);
        assertEquals("This does not look like an e-mail address", error(login, R.id.editEmail));
        // The login dialog is still the latest dialog, which shows that no progress dialog was
        // opened for a request.
        assertSame(login, ShadowDialog.getLatestDialog());
        type(login, R.id.editEmail, "grace@example.com");
        click(login, R.id.btnAction1);
        awaitToast("Your account is ready, you are signed in");
        // The server gives the new account id 3, and the name and e-mail are stored in the session
        // from the reply.
        assertEquals(3, session.getUserId());
        assertEquals("Grace Hopper", session.createUser(settings).getName());
        assertEquals("grace@example.com", session.createUser(settings).getEmail());
        assertNull(dialog(settings, "LogRegisterDialog"));
        // The action that asked for the account goes on
        assertTrue(buyCoinsShown());
    }

    @Test
    public void wrongPasswordIsRefusedThenLoginEarnsAnAwardAndSyncs() throws Exception {
        SettingsActivity settings = openLoginFromBuyCoins();
        Dialog login = dialog(settings, "LogRegisterDialog");
        // No answer at all (the call fails) ends as a failed login too
        StandInServer gone = StandInServer.start();
        gone.stop();
        HttpRequests.setServerAddress(gone.url());
        type(login, R.id.editEmail, "ada@example.com");
        type(login, R.id.editPassword, "secret1");
        click(login, R.id.btnAction1);
        awaitToast("Wrong e-mail or password");
        HttpRequests.setServerAddress(server.url());
        // Resets the toasts so the same "Wrong e-mail or password" text below can only be matched
        // by the new attempt.
        ShadowToast.reset();

        type(login, R.id.editEmail, "ada@example.com");
        type(login, R.id.editPassword, "wrong");
        click(login, R.id.btnAction1);
        awaitToast("Wrong e-mail or password");
        assertFalse(session.isLoggedIn());
        // After a refused login the dialog stays open for another try.
        assertTrue(login.isShowing());

        type(login, R.id.editEmail, "ada@example.com");
        type(login, R.id.editPassword, "secret1");
        click(login, R.id.btnAction1);
        awaitToast("You are signed in");
        assertEquals(1, session.getUserId());
        assertTrue(buyCoinsShown());

        // Ada already holds awards 7 and 11; the first login earns award 1, which pops up
        Dialog awards = dialog(settings, "AwardsDialogFragment");
        RecyclerView list = awards.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        // The stored set combines the first-login award with the two awards already held on the
        // server.
        assertEquals(new HashSet<>(Arrays.asList(Award.Award_FirstLoggedIn.getKey(), 7, 11)), session.getAwardsSet());

        // The awards and the stats go to the server in the background
        Intent awardsSync = shadowOf(settings).getNextStartedService();
        assertEquals(UpdateMyAwardsService.class.getName(), awardsSync.getComponent().getClassName());
        // handleIntent runs the IntentService's work on the test thread, so the server record
        // exists as soon as it returns.
        Robolectric.buildIntentService(UpdateMyAwardsService.class, awardsSync).handleIntent();
        assertTrue(server.records("awards").get(0).contains("\"profile_awards\":[1,7,11]"));
        Intent statsSync = shadowOf(settings).getNextStartedService();
        assertEquals(UpdateMyStatsService.class.getName(), statsSync.getComponent().getClassName());
        Robolectric.buildIntentService(UpdateMyStatsService.class, statsSync).handleIntent();
        assertTrue(server.records("stats").get(0).contains("\"profile_experience\":120"));
    }

    @Test
    public void forgottenPasswordSendsTheEmail() throws Exception {
        SettingsActivity settings = openLoginFromBuyCoins();
        Dialog login = dialog(settings, "LogRegisterDialog");
        // btnAction2 switches the dialog to the forgotten-password form, which asks only for the
        // e-mail.
        click(login, R.id.btnAction2);
        assertEquals("Forgot password", ((TextView) login.findViewById(R.id.txtTitle)).getText().toString());
        click(login, R.id.btnAction1);
        assertEquals("Enter your e-mail", error(login, R.id.editEmail));

        type(login, R.id.editEmail, "ada@example.com");
        click(login, R.id.btnAction1);
        awaitToast("We sent the password instructions to ada@example.com");
        assertTrue(server.records("forgot").get(0).contains("ada@example.com"));
        // A successful request closes the login dialog without signing the user in.
        assertNull(dialog(settings, "LogRegisterDialog"));
        assertFalse(session.isLoggedIn());
    }

    /** Logs Ada in as the login dialog does, then opens her own profile the way the app does. */
    /** Swipes the profile to its awards tab and returns the tab's list. */
    private static RecyclerView awardsList(ProfileDetailActivity profile) {
        ((ViewPager) profile.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        // Switches tabs without smooth scrolling; the 500 ms idle lets the pager create the awards
        // fragment's view. If no AwardsFragment is found, null is returned.
        idleFor(500);
        RecyclerView list = null;
        for (Fragment fragment : profile.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AwardsFragment) {
                list = fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        return list;
    }

    private ProfileDetailActivity openMyProfile() throws Exception {
        // A one-slot array lets the listener store the user from inside the anonymous class.
        final ModelUser[] ada = new ModelUser[1];
        // Runs the real login request against the test server; only loginFinished fills the holder
        // that waitFor polls.
        new LoginTask(RuntimeEnvironment.getApplication(), session, "ada@example.com", "secret1", new LoginUserListener() {
            @Override
            public void loginFinished(ModelUser user) {
                ada[0] = user;
            }

            @Override
            public void userBlocked() {
            }
        }).execute();
        waitFor(() -> ada[0] != null);
        // Saves the returned user into the session, as the login dialog does, so the profile opens
        // as the account's own.
        session.saveUser(ada[0]);

        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        // A plain host activity captures the intent that launchProfileDetail builds; the profile
        // is then built from that intent.
        ProfileDetailActivity.launchProfileDetail(host, session.getUserId(), true);
        final ProfileDetailActivity profile = Robolectric.buildActivity(ProfileDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The coordinator layout becomes visible once the profile has loaded from the server.
        waitFor(() -> profile.findViewById(R.id.ltCoordinator).getVisibility() == View.VISIBLE);
        idle();
        return profile;
    }

    private static ProfileDetailFragment infoTab(ProfileDetailActivity profile) {
        // Returns the first ProfileDetailFragment, or null. Its child fragment manager holds the
        // password and delete dialogs.
        for (Fragment fragment : profile.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProfileDetailFragment) {
                return (ProfileDetailFragment) fragment;
            }
        }
        return null;
    }

    private ModelUser loginAs(String email, String password) {
        // Calls the login API directly, without any screen, and parses its data as a ModelUser;
        // isValid then tells whether the credentials were accepted.
        return HttpRequests.getGson().fromJson(UserApi.loginUser(session, email, password).data, ModelUser.class);
    }

    private static int headerColor(ProfileDetailActivity profile) {
        // Assumes the header background is a ColorDrawable; any other drawable makes the cast
        // fail.
        return ((ColorDrawable) profile.findViewById(R.id.ltCollapsingToolbar).getBackground()).getColor();
    }

    @Test
    public void myProfileShowsTheHeaderAndSavesEdits() throws Exception {
        ProfileDetailActivity profile = openMyProfile();
        assertEquals("AL", text(profile.findViewById(R.id.imgProfile), R.id.txtName));
        // The expected level is computed by AppUtils from 120 experience points, so the test
        // follows the app's own level table.
        assertEquals(String.valueOf(AppUtils.getLevelIndex(120)), text(profile.getWindow().getDecorView(), R.id.txtLevels));
        assertEquals("2", text(profile.getWindow().getDecorView(), R.id.txtAwards));
        assertEquals("50", text(profile.getWindow().getDecorView(), R.id.txtCoins));
        // The header shows a darkened version of the profile colour, not the colour itself.
        assertEquals(ColorUtils.darkenColorString("#3F51B5"), headerColor(profile));
        View save = profile.findViewById(R.id.fabBtnSave);
        // Save stays hidden until a field changes.
        assertEquals(View.GONE, save.getVisibility());

        ((EditText) profile.findViewById(R.id.editName)).setText("Ada King");
        assertEquals(View.VISIBLE, save.getVisibility());
        assertEquals("Ada King", ((Toolbar) profile.findViewById(R.id.toolbar)).getTitle());
        Spinner country = profile.findViewById(R.id.spinnerCountry);
        // Country index 3 is saved as "FR", as the server check at the end shows.
        country.setSelection(3);
        idle();

        // Tap the avatar and pick the first colour
        profile.findViewById(R.id.ltIcon).performClick();
        Dialog picker = dialog(profile, "ColorPickerDialog");
        RecyclerView colors = picker.findViewById(R.id.recyclerView);
        // The first colour in the picker is #F44336, and the header darkens it the same way as
        // before.
        colors.findViewHolderForAdapterPosition(0).itemView.performClick();
        click(picker, R.id.fabBtn);
        assertFalse(picker.isShowing());
        assertEquals(ColorUtils.darkenColorString("#F44336"), headerColor(profile));

        save.performClick();
        // Saving posts to the server and finishes the activity when the reply arrives.
        waitFor(profile::isFinishing);
        assertTrue(shadowOf(profile).getResultIntent().getBooleanExtra("INTENT_USER_UPDATE", false));
        assertEquals("Ada King", session.createUser(profile).getName());
        // Reading the profile back from the server confirms that the edits were stored remotely,
        // not only in the session.
        ModelUser saved = UserApi.fetchUserProfile(profile, session, 1);
        assertEquals("Ada King", saved.getName());
        assertEquals("FR", saved.getCountryId());
        assertEquals("#F44336", saved.getColor());
    }

    @Test
    public void changePasswordRefusesAMismatch() throws Exception {
        ProfileDetailActivity profile = openMyProfile();
        profile.findViewById(R.id.ltChangePassword).performClick();
        idle();
        // The change-password dialog is a child of the info tab, not of the activity's fragment
        // manager.
        Dialog change = ((DialogFragment) infoTab(profile).getChildFragmentManager()
                .findFragmentByTag("ChangePasswordDialogFragment")).getDialog();
        type(change, R.id.editOldPass, "secret1");
        type(change, R.id.editNewPass, "lovelace2");
        type(change, R.id.editNewPassAgain, "lovelace3");
        click(change, R.id.btnUpdate);
        // A mismatch is reported on the repeat field, and no request is sent.
        assertEquals("The new passwords do not match", error(change, R.id.editNewPassAgain));

        type(change, R.id.editNewPassAgain, "lovelace2");
        click(change, R.id.btnUpdate);
        awaitToast("Your password was changed");
        assertFalse(change.isShowing());
        // After the change, the old password no longer logs in and the new one does.
        assertFalse(loginAs("ada@example.com", "secret1").isValid());
        assertTrue(loginAs("ada@example.com", "lovelace2").isValid());
    }

    @Test
    public void awardsTabListsEveryAwardAndMarksTheEarnedOnes() throws Exception {
        RecyclerView list = awardsList(openMyProfile());
        // One row for each Award constant, earned or not.
        assertEquals(Award.values().length, list.getAdapter().getItemCount());
        // Ada holds awards 7 (first like) and 11 (first comment), not 1 (first login) yet
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgAward).getVisibility());
        // RecyclerView only binds holders for rows on screen; scrolling and idling make sure
        // position 6 has a holder.
        list.scrollToPosition(6);
        idleFor(500);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.imgAward).getVisibility());
        assertEquals("First like", text(list.findViewHolderForAdapterPosition(6).itemView, R.id.txtTitle));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void awardHexagonMeasuredAgainDrawsOnlyItsNewSize() throws Exception {
        // NATIVE graphics mode is needed here so drawing produces real pixels that can be read
        // back.
        HexagonView hexagon = awardsList(openMyProfile()).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.hexagonView);
        // measured at 100 px, then at 50 px: the 100 px outline must be gone
        hexagon.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        hexagon.measure(View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        hexagon.draw(new Canvas(bitmap));
        // (25,25) lies inside the 50 px shape and must be painted. (50,90) lies inside the 100 px
        // area but below the 50 px square, so any paint there could only come from the first
        // measure.
        assertTrue(Color.alpha(bitmap.getPixel(25, 25)) > 0);
        assertEquals(0, Color.alpha(bitmap.getPixel(50, 90)));
    }

    private static boolean startedMain(ProfileDetailActivity profile) {
        Intent next = shadowOf(profile).getNextStartedActivity();
        // Guards against no started activity before reading its component.
        return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
    }

    @Test
    public void logOutEndsOnTheMainScreen() throws Exception {
        ProfileDetailActivity profile = openMyProfile();
        profile.findViewById(R.id.ltLogout).performClick();
        // Logging out clears the session at once on the click, without any server call.
        assertFalse(session.isLoggedIn());
        assertTrue(startedMain(profile));
    }

    @Test
    public void deleteAccountAsksFirst() throws Exception {
        ProfileDetailActivity profile = openMyProfile();
        profile.findViewById(R.id.ltDeleteProfile).performClick();
        idle();
        Dialog confirm = ((DialogFragment) infoTab(profile).getChildFragmentManager()
                .findFragmentByTag("SimpleDialogFragment")).getDialog();
        assertEquals("Delete account", text(confirm.getWindow().getDecorView(), R.id.txtTitle));
        // Cancel leaves both the session and the server account as they were.
        click(confirm, R.id.btnCancel);
        assertTrue(session.isLoggedIn());
        assertTrue(loginAs("ada@example.com", "secret1").isValid());

        profile.findViewById(R.id.ltDeleteProfile).performClick();
        idle();
        confirm = ((DialogFragment) infoTab(profile).getChildFragmentManager()
                .findFragmentByTag("SimpleDialogFragment")).getDialog();
        click(confirm, R.id.btnOk);
        // Deletion waits for the server, so the session is cleared only after the reply arrives.
        waitFor(() -> !session.isLoggedIn());
        assertTrue(startedMain(profile));
        // After deletion the old credentials no longer log in.
        assertFalse(loginAs("ada@example.com", "secret1").isValid());
    }
}
