package talravex.jan.nauc.sa.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

import api.client.HttpRequests;
import app.model.Award;
import app.util.AppConfig;
import app.util.AppPreferences;
import server.StandInServer;
import talravex.jan.nauc.sa.html5.activities.SettingsActivity;
import talravex.jan.nauc.sa.html5.services.UpdateMyAwardsService;
import talravex.jan.nauc.sa.html5.services.UpdateMyStatsService;

/**
 * Log in / register (the login gate), profile and awards, and the background sync, through the screens and the
 * server stand-in (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    private StandInServer server;
    private AppPreferences session;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        HttpRequests.setServerAddress(server.url());
        session = AppConfig.getPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        HttpRequests.setServerAddress("");
        server.stop();
    }

    /** Idles the main looper until the condition holds (tasks run their HTTP on the AsyncTask pool). */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    private static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static Dialog dialog(FragmentActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settings' "buy coins" needs an account: it opens the login dialog. */
    private SettingsActivity openLoginFromBuyCoins() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.ltSettBuyCoins).performClick();
        return settings;
    }

    private static boolean buyCoinsShown() {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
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
        click(login, R.id.btnAction3);
        assertEquals("Sign up", ((TextView) login.findViewById(R.id.txtTitle)).getText().toString());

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
        click(login, R.id.btnAction1);
        awaitToast("Your account is ready, you are signed in");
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
        type(login, R.id.editEmail, "ada@example.com");
        type(login, R.id.editPassword, "wrong");
        click(login, R.id.btnAction1);
        awaitToast("Wrong e-mail or password");
        assertFalse(session.isLoggedIn());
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
        assertEquals(new HashSet<>(Arrays.asList(Award.Award_FirstLoggedIn.getKey(), 7, 11)), session.getAwardsSet());

        // The awards and the stats go to the server in the background
        Intent awardsSync = shadowOf(settings).getNextStartedService();
        assertEquals(UpdateMyAwardsService.class.getName(), awardsSync.getComponent().getClassName());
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
        click(login, R.id.btnAction2);
        assertEquals("Forgot password", ((TextView) login.findViewById(R.id.txtTitle)).getText().toString());
        click(login, R.id.btnAction1);
        assertEquals("Enter your e-mail", error(login, R.id.editEmail));

        type(login, R.id.editEmail, "ada@example.com");
        click(login, R.id.btnAction1);
        awaitToast("We sent the password instructions to ada@example.com");
        assertTrue(server.records("forgot").get(0).contains("ada@example.com"));
        assertNull(dialog(settings, "LogRegisterDialog"));
        assertFalse(session.isLoggedIn());
    }
}
