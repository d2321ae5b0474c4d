package talravex.jan.nauc.sa.html5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talravex.jan.nauc.sa.html5.Harness.idleFor;
import static talravex.jan.nauc.sa.html5.Harness.startServer;
import static talravex.jan.nauc.sa.html5.Harness.stopServer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import api.client.HttpRequests;
import app.database.DatabaseHelper;
import app.dialogs.LogRegisterDialog;
import app.fragments.LanguageDetailFragment;
import app.imaging.Logger;
import app.tasks.GetLanguagesTask;
import app.util.AppConfig;
import app.util.AppPreferences;
import server.StandInServer;
import talravex.jan.nauc.sa.html5.activities.ListOfLanguagesActivity;
import talravex.jan.nauc.sa.html5.activities.MainActivity;
import talravex.jan.nauc.sa.html5.activities.SandboxActivity;
import talravex.jan.nauc.sa.html5.activities.SettingsActivity;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;
import talravex.jan.nauc.sa.html5.services.UpdateAddedLanguagesService;

/** The main screen, the first run and the language picker (jobs J1-J13), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Read by the tests through records(...) to check what the app sent.
     */
    private StandInServer server;
    private Context context;
    private AppPreferences session;
    private DatabaseHelper repository;

    @Before
    public void setUp() throws Exception {
        // the progress spinners animate forever; frames then run only as the clock moves
        ShadowChoreographer.setPaused(true);
        server = startServer();
        context = RuntimeEnvironment.getApplication();
        session = AppConfig.getPreferences(context);
        repository = AppConfig.getDatabaseHelper(context);
    }

    @After
    public void tearDown() {
        // Each test gets its own server, so records from one test never show up in another.
        stopServer(server);
    }

    // J1, J8-J13: no languages -> the picker downloads them -> select all / unselect all -> one from another tab ->
    // filter -> one more -> Done -> the drawer holds both and the last added one is shown
    @Test
    public void firstRunPicksLanguagesAndTheMainScreenShowsThem() {
        // With no language added, MainActivity must launch the picker itself; if it doesn't,
        // startNext fails because no Intent is queued.
        MainActivity first = start(MainActivity.class);
        ListOfLanguagesActivity picker = startNext(first, ListOfLanguagesActivity.class);
        RecyclerView languages = grid(picker, 0);
        // Two cards with the spinner stopped means the download finished, so the tab is no longer
        // showing a partial list.
        waitFor(() -> listed(picker, 0, 2));
        assertEquals(Arrays.asList("CSS", "HTML"), names(languages));
        // Listing the catalogue stores languages but marks none of them as added.
        assertTrue(repository.getLanguageDao().getAddedLanguages().isEmpty());

        Toolbar toolbar = picker.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_select_all, 0);
        // The menu action writes to the database asynchronously, so the count is polled rather
        // than read at once.
        waitFor(() -> repository.getLanguageDao().getAddedLanguages().size() == 2);
        toolbar.getMenu().performIdentifierAction(R.id.action_unselect_all, 0);
        waitFor(() -> repository.getLanguageDao().getAddedLanguages().isEmpty());

        ViewPager pager = picker.findViewById(R.id.viewPager);
        // Tab 1 holds the databases; the toolbar title follows the selected tab.
        pager.setCurrentItem(1);
        settle();
        assertEquals("Databases", toolbar.getTitle().toString());
        RecyclerView databases = grid(picker, 1);
        assertEquals(Arrays.asList("SQL"), names(databases));
        // Selects SQL on tab 1, while tab 0 has nothing selected after the unselect-all.
        card(databases, 0).performClick();
        // Tabs 2 and 3 each hold one card: ABAP on tab 2 and Git on tab 3.
        for (int tab = 2; tab <= 3; tab++) {
            pager.setCurrentItem(tab);
            settle();
            assertEquals(Arrays.asList(tab == 2 ? "ABAP" : "Git"), names(grid(picker, tab)));
        }

        pager.setCurrentItem(0);
        settle();
        assertEquals("Languages", toolbar.getTitle().toString());
        ((EditText) page(picker, 0).findViewById(R.id.editTextFilter)).setText("cs");
        // "cs" matches only CSS, so one card is left once the asynchronous filter applies.
        waitFor(() -> cards(languages) == 1);
        assertEquals(Arrays.asList("CSS"), names(languages));
        card(languages, 0).performClick();
        // The Done button shows once at least one card is selected.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.fabBtnDone).getVisibility());

        picker.findViewById(R.id.fabBtnDone).performClick();
        // Done only queues the service Intent; the test fetches it and runs the service
        // synchronously with handleIntent below.
        Intent report = shadowOf(picker).getNextStartedService();
        int[] ids = report.getIntArrayExtra("ARG_SERVER_IDS");
        // The ids are sorted so the check does not depend on the order in which SQL and CSS were
        // picked.
        Arrays.sort(ids);
        assertArrayEquals(new int[]{2, 3}, ids);
        Robolectric.buildIntentService(UpdateAddedLanguagesService.class, report).handleIntent();
        assertEquals(1, server.records("added_languages").size());
        // The default menu becomes the last language added, CSS.
        assertEquals("css_basic", session.getDefaultMenuId());

        MainActivity main = startNext(picker, MainActivity.class);
        settle();
        RecyclerView menu = main.findViewById(R.id.recyclerViewMenu);
        // Three rows: the header at position 0 and the two added languages.
        assertEquals(3, menu.getAdapter().getItemCount());
        assertEquals("CSS", shownLanguage(main));
    }

    // J2, J3, J4: the drawer switches the language; its header asks a logged-out user to log in; its edit button
    // goes back to the picker
    @Test
    public void drawerChoosesALanguageAndItsEditButtonOpensThePicker() {
        addLanguages("html5", "sql");
        MainActivity main = start(MainActivity.class);
        // Of html5 and sql, HTML is shown first.
        assertEquals("HTML", shownLanguage(main));

        DrawerLayout drawer = main.findViewById(R.id.ltDrawer);
        drawer.openDrawer(GravityCompat.START, false);
        settle();
        RecyclerView menu = main.findViewById(R.id.recyclerViewMenu);
        // HTML's row is grabbed before the SQL tap, so the later click lands on a view from the
        // earlier layout.
        View html = menu.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ltCnt);
        menu.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ltCnt).performClick();
        // a second tap before the menu is laid out again is dropped
        html.performClick();
        settle();
        // Only the first tap, on SQL, took effect.
        assertEquals("SQL", shownLanguage(main));

        drawer.openDrawer(GravityCompat.START, false);
        settle();
        // Position 0 is the drawer header; a logged-out user gets the LogRegisterDialog.
        menu.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ltCnt).performClick();
        settle();
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LogRegisterDialog));

        settle();
        View edit = main.findViewById(R.id.fabBtnEdit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        // assertStarted consumes the queued Intent, so the check sees exactly what the edit button
        // launched.
        assertStarted(main, ListOfLanguagesActivity.class);
    }

    // J12: a filter that matches nothing leaves no card; clearing it brings them back
    @Test
    public void filterWithNoMatchShowsNoCard() {
        ListOfLanguagesActivity picker = start(ListOfLanguagesActivity.class);
        RecyclerView languages = grid(picker, 0);
        waitFor(() -> listed(picker, 0, 2));
        EditText filter = page(picker, 0).findViewById(R.id.editTextFilter);
        filter.setText("cobol");
        // Only the spacer row is left, and cards() clamps it to 0.
        waitFor(() -> cards(languages) == 0);
        // The delete icon clears the filter text, which restores the full list.
        page(picker, 0).findViewById(R.id.imgDelete).performClick();
        assertEquals("", filter.getText().toString());
        waitFor(() -> cards(languages) == 2);
    }

    // J9: offline, the download doesn't start; each tab shows its no-internet state with a retry button
    @Test
    public void downloadOfflineShowsTheNoInternetState() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app treats the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ListOfLanguagesActivity picker = start(ListOfLanguagesActivity.class);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context.getString(R.string.toast_noconnection), ShadowToast.getTextOfLatestToast());
        // Tab 1 is checked to show that the offline state reaches the tabs other than the first.
        View page = page(picker, 1);
        waitFor(() -> page.findViewById(R.id.ltEmpty).getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.empty_noconnection_title),
                ((TextView) page.findViewById(R.id.txtEmptyTitle)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnEmpty).getVisibility());
        // Nothing was downloaded, so the database stays empty.
        assertTrue(repository.getLanguageDao().getAllForContext(context).isEmpty());
    }

    // J9: a download that fails ends the loading of every tab
    @Test
    public void failedDownloadStopsTheSpinnerOfEveryTab() {
        HttpRequests.setServerAddress("http://127.0.0.1:1");
        ListOfLanguagesActivity picker = start(ListOfLanguagesActivity.class);
        for (int tab = 0; tab < 4; tab++) {
            // The lambda needs a final copy of the loop index.
            final int position = tab;
            // Zero cards with the spinner stopped proves each of the 4 tabs ended its loading.
            waitFor(() -> listed(picker, position, 0));
        }
    }

    // J5: every 5th start offers the unlock; it opens Settings, which leaves the app unpaid
    @Test
    public void buyBannerOpensSettingsAndTheAppStaysLocked() {
        addLanguages("html5");
        // Counter 4 makes this start the 5th, which is the one that offers the unlock.
        session.setUnlockCounter(4);
        MainActivity main = start(MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ltBottomBuy).getVisibility());
        main.findViewById(R.id.ltBottomCntBuy).performClick();
        settle();
        // Tapping the banner must start Settings; startNext both checks and builds it.
        startNext(main, SettingsActivity.class);
        assertTrue(session.getUnlockBoolean());
        assertEquals(View.GONE, main.findViewById(R.id.ltBottomBuy).getVisibility());
        settle();
        // Visiting Settings marks the offer as seen but does not unlock the app.
        assertFalse(session.getUnlockedApp());
    }

    // J6: the rate banner shows every 5th count until the user rates or closes it
    @Test
    public void rateBannerAsksForARatingOnce() {
        addLanguages("html5");
        // Sets the state the buy banner leaves after its tap, so the rate banner is tested on its
        // own; counter 4 makes this the 5th count.
        session.setUnlockBoolean(true);
        session.setRateCounter(4);
        MainActivity main = start(MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ltBottomRate).getVisibility());
        main.findViewById(R.id.ltBottomCntRate).performClick();
        settle();
        assertTrue(session.getRateBoolean());
        assertEquals(View.GONE, main.findViewById(R.id.ltBottomRate).getVisibility());
    }

    // J7: logged out, content opened from the language screen goes through the interstitial gate: the first
    // opening shows the ad, the next one doesn't; both open their screen
    @Test
    public void sandboxOpensThroughTheInterstitialGate() {
        addLanguages("html5");
        // Debug logging makes the app write "The ad was shown." to ShadowLog; the finally block
        // turns it off again for other tests.
        Logger.setDebugEnabled(true);
        try {
            MainActivity main = start(MainActivity.class);
            // Two openings: the first shows the ad, the second doesn't, and both must start
            // SandboxActivity.
            for (int i = 0; i < 2; i++) {
                main.findViewById(R.id.ltSandbox).performClick();
                settle();
                assertStarted(main, SandboxActivity.class);
            }
        } finally {
            Logger.setDebugEnabled(false);
        }
        // Exactly one ad log across both openings.
        assertEquals(1, ShadowLog.getLogs().stream().filter(log -> log.msg.equals("The ad was shown.")).count());
    }

    // ---- helpers

    /** Downloads the catalogue from the stand-in through the app's own task and marks the given languages added. */
    private void addLanguages(String... nameIds) {
        final ArrayList<ModelLanguage> done = new ArrayList<>();
        // The callback fills done once the real task delivers its result; the test polls for it
        // below.
        new GetLanguagesTask(context, session, repository, (languages, added) -> done.addAll(languages)).execute();
        waitFor(() -> !done.isEmpty());
        for (String nameId : nameIds) {
            // Every stored language whose nameId matches is marked added and written back, so an
            // unknown nameId simply marks nothing.
            for (ModelLanguage language : repository.getLanguageDao().getAllForContext(context)) {
                if (language.getNameId().equals(nameId)) {
                    language.setAdded(true);
                    repository.getLanguageDao().update(language);
                }
            }
        }
    }

    private static <T extends Activity> T start(Class<T> type) {
        // setup() runs the lifecycle through resume; settle then lets the delayed work run.
        T activity = Robolectric.buildActivity(type).setup().get();
        settle();
        return activity;
    }

    private static Intent assertStarted(Activity from, Class<? extends Activity> type) {
        // getNextStartedActivity removes the Intent from the queue, so repeated calls check
        // successive launches.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = assertStarted(from, type);
        // The activity is built with the captured Intent, so it receives the same extras the app
        // sent.
        T next = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return next;
    }

    private static String shownLanguage(MainActivity main) {
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(shown instanceof LanguageDetailFragment);
        // The language is read from the title of the fragment's own toolbar, not the activity's.
        return ((Toolbar) shown.getView().findViewById(R.id.toolbar)).getTitle().toString();
    }

    private static View page(ListOfLanguagesActivity picker, int position) {
        // FragmentPagerAdapter tags each page as "android:switcher:<pager id>:<position>".
        return picker.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position).getView();
    }

    private static RecyclerView grid(ListOfLanguagesActivity picker, int position) {
        return page(picker, position).findViewById(R.id.recyclerView);
    }

    /** The page lists count cards and its refresh spinner has stopped. */
    private static boolean listed(ListOfLanguagesActivity picker, int position, int count) {
        // The count alone is not enough: before loading ends a tab can also show 0 cards, which is
        // why the spinner must have stopped too.
        return cards(grid(picker, position)) == count
                && !((SwipeRefreshLayout) page(picker, position).findViewById(R.id.ltRefresh)).isRefreshing();
    }

    /** Language cards shown (the adapter adds one spacer row after them). */
    private static int cards(RecyclerView grid) {
        // With 3 adapter items there are 2 cards; an empty adapter gives max(0, -1) = 0.
        return Math.max(0, grid.getAdapter().getItemCount() - 1);
    }

    private static View card(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // callers settle first.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ltCnt);
    }

    private static ArrayList<String> names(RecyclerView grid) {
        // Settling first makes sure the rows are bound before their names are read.
        settle();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < cards(grid); i++) {
            names.add(((TextView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txtName))
                    .getText().toString());
        }
        return names;
    }

    /** Runs the main looper for a while (frames, fades, the 300 ms delay before a language shows). */
    static void settle() {
        // 8 × 100 ms = 800 ms of looper time, well past the 300 ms delay.
        for (int i = 0; i < 8; i++) {
            idleFor(100);
        }
    }

    /** AsyncTasks run on real threads and post back to the main looper: idle it until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // Polls the condition, idling the looper 50 ms between checks, for up to 30000 ms; the
        // final settle lets the UI work that follows the result run.
        Harness.waitFor(condition, () -> idleFor(50), Harness.PAUSE, 30000);
        settle();
    }
}
