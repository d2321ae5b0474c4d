package talravex.jan.nauc.sa.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talravex.jan.nauc.sa.html5.Harness.idleFor;
import static talravex.jan.nauc.sa.html5.Harness.startServer;
import static talravex.jan.nauc.sa.html5.Harness.stopServer;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import api.client.HttpRequests;
import api.client.LanguageApi;
import api.client.UserApi;
import app.adapters.FragmentTabsAdapter;
import app.database.DatabaseHelper;
import app.fragments.LanguageDetailFragment;
import app.model.ContentType;
import app.model.FavoriteType;
import app.util.AppConfig;
import app.util.AppPreferences;
import server.StandInServer;
import talravex.jan.nauc.sa.html5.activities.InterviewDetailActivity;
import talravex.jan.nauc.sa.html5.activities.ListOfLanguagesActivity;
import talravex.jan.nauc.sa.html5.activities.MainActivity;
import talravex.jan.nauc.sa.html5.activities.QuizResultsActivity;
import talravex.jan.nauc.sa.html5.activities.QuizSimpleActivity;
import talravex.jan.nauc.sa.html5.activities.SandboxActivity;
import talravex.jan.nauc.sa.html5.activities.SettingsActivity;
import talravex.jan.nauc.sa.html5.activities.SourceCodeDetailActivity;
import talravex.jan.nauc.sa.html5.activities.TutorialDetailActivity;
import talravex.jan.nauc.sa.html5.models.ModelDataEvent;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;
import talravex.jan.nauc.sa.html5.models.ModelUser;

/**
 * The language screen and its tabs (jobs J14-J28): MainActivity shows LanguageDetailFragment for an added
 * language; its tabs download their content from the server stand-in, list and filter it and open the readers;
 * the bottom bar likes the language, starts the sandbox, the quiz and the results.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageTabsTest {

    /**
     * Pager positions for a language with every kind of content, as html5 has here; css_basic has
     * fewer tabs, so these indexes do not fit it.
     */
    private static final int HOME = 0, INFO = 1, TUTORIALS = 2, DOCUMENTATIONS = 3, SOURCE_CODES = 4, INTERVIEWS = 5;

    private StandInServer server;
    private Context context;
    private AppPreferences prefs;
    private DatabaseHelper database;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        context = RuntimeEnvironment.getApplication();
        prefs = AppConfig.getPreferences(context);
        database = AppConfig.getDatabaseHelper(context);
        ModelLanguage[] languages = LanguageApi.fetchLanguages(prefs);
        for (ModelLanguage language : languages) {
            if (language.getNameId().equals("css_basic")) {
                // CSS here has neither documentations nor interviews: their tabs and the quiz stay away.
                language.setHasDocumentations(0);
                language.setHasInterviews(0);
            }
            // sql alone stays not added; every other language, html5 included, is added.
            language.setAdded(!language.getNameId().equals("sql"));
        }
        database.getLanguageDao().saveLanguages(languages);
        // html5 opens by default; a test that wants another language sets this before open.
        prefs.setDefaultMenuId("html5");
    }

    @After
    public void tearDown() {
        stopServer(server);
        // The image loader is a single shared instance; it is destroyed after each test that set
        // it up so none of its state carries into the next, and the isInited check skips tests
        // that never started it.
        if (com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
        }
    }

    // ---- J14: the screen, its toolbar, menu and tabs

    @Test
    public void screenShowsTheLanguageItsMenuAndOnlyTheTabsWithContent() {
        // css_basic lacks documentations and interviews after setUp, so only four tabs are
        // expected.
        prefs.setDefaultMenuId("css_basic");
        open();
        Toolbar toolbar = view(R.id.toolbar);
        assertEquals("CSS", toolbar.getTitle().toString());
        assertEquals("Cascading Style Sheets", toolbar.getSubtitle().toString());
        assertNotNull(toolbar.getMenu().findItem(R.id.action_view_all_results));

        TabLayout tabs = view(R.id.ltTab);
        // Home, Info, Tutorials and Source codes: the two tabs with no content are not created at
        // all, since the count is four.
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"Home", "Info", "Tutorials", "Source codes"};
        for (int i = 0; i < titles.length; i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.txtTab);
            assertEquals(titles[i], title.getText().toString());
        }
        assertEquals(View.GONE, view(R.id.ltStartQuiz).getVisibility());
        // A weight sum of 3 fits the three bottom buttons left once the quiz button is gone.
        assertEquals(3.0f, ((LinearLayout) view(R.id.ltHomeBottom)).getWeightSum(), 0);

        // Swiping to a tab selects it; the menu opens the language picker, settings and the results.
        pager().setCurrentItem(2);
        // The page change reaches the tab strip through looper work, so the looper is stepped
        // before the selection is read.
        idle();
        assertEquals(2, tabs.getSelectedTabPosition());
        TextView selected = tabs.getTabAt(2).getCustomView().findViewById(R.id.txtTab);
        TextView home = tabs.getTabAt(0).getCustomView().findViewById(R.id.txtTab);
        // The selected and unselected tab titles take the two tab text colours from resources.
        assertEquals(context.getResources().getColor(R.color.tab_txt_selected), selected.getCurrentTextColor());
        assertEquals(context.getResources().getColor(R.color.tab_txt_unselected), home.getCurrentTextColor());
        // performIdentifierAction with flag 0 runs the menu item as a tap would; each start is
        // taken off the activity's queue by assertStarted, in order.
        toolbar.getMenu().performIdentifierAction(R.id.action_list_languages, 0);
        assertStarted(ListOfLanguagesActivity.class);
        toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        assertStarted(SettingsActivity.class);
        toolbar.getMenu().performIdentifierAction(R.id.action_view_all_results, 0);
        // The results screen opens with quiz type Section, the same extra the bottom bar's results
        // button sends.
        assertEquals("Section", assertStarted(QuizResultsActivity.class).getStringExtra("ARG_QUIZ_TYPE"));
    }

    // ---- J20: home tab

    @Test
    public void homeTabShowsTheOverviewAndOpensTheWebsiteAndTheOtherLinks() {
        open();
        View home = tab(HOME).getView();
        assertEquals("HTML", ((TextView) home.findViewById(R.id.txtName)).getText().toString());
        assertEquals("The markup language of web pages.", ((TextView) home.findViewById(R.id.txtDesc)).getText().toString());
        // The data-types line names the kinds of content html5 has here, all five of them.
        assertEquals("Here you find: a website, tutorials, documentations, source codes, interview questions",
                ((TextView) home.findViewById(R.id.txtDataTypes)).getText().toString());

        home.findViewById(R.id.txtWebsite).performClick();
        assertEquals("https://html.spec.whatwg.org", shadowOf(activity).getNextStartedActivity().getDataString());
        LinearLayout others = home.findViewById(R.id.ltOtherUrls);
        // Two other links; the second is tapped to check it opens its own address rather than the
        // first one's.
        assertEquals(2, others.getChildCount());
        others.getChildAt(1).performClick();
        assertEquals("https://validator.w3.org", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    // ---- J21: info tab

    @Test
    public void infoTabDownloadsTheAboutPageAndShowsIt() {
        open();
        WebView web = tab(INFO).getView().findViewById(R.id.webView);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<h1>HTML</h1>"));
        ModelLanguage html = database.getLanguageDao().getByServerId(1);
        // The page is also kept as a file for the language, looked up here by server id 1, which
        // is html5.
        assertTrue(html.getDescUrlFile(context, app.model.CodeType.Html).exists());
    }

    // ---- J22-J28: the list tabs download, list and open their items

    @Test
    public void eachListTabDownloadsItsItemsAndListsThem() {
        open();
        int[][] expected = {{TUTORIALS, 2}, {DOCUMENTATIONS, 6}, {SOURCE_CODES, 2}, {INTERVIEWS, 2}};
        for (int[] tab : expected) {
            RecyclerView list = list(tab[0]);
            // Each tab downloads on its own, so each list is waited on separately; a count that
            // never matches keeps waiting until the timeout fails the test.
            waitFor(() -> list.getAdapter().getItemCount() == tab[1]);
        }
        // The downloads are saved too, so the database holds the same counts for html5.
        assertEquals(2, database.getTutorialDao().getTutorials("html5").size());
        assertEquals(6, database.getDocumentationDao().getDocumentations("html5").size());
        assertEquals("Introduction to HTML", rowName(list(TUTORIALS), 0));
        // Rows are numbered from 1 with a trailing period.
        assertEquals("1.", ((TextView) row(list(TUTORIALS), 0).findViewById(R.id.txtCounter)).getText().toString());
    }

    @Test
    public void filterNarrowsTheListByNameOrDescriptionAndClearRestoresIt() {
        open();
        RecyclerView list = list(DOCUMENTATIONS);
        // The full list must be loaded first, or the count of 1 below could be reached before the
        // download ends.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        EditText filter = tab(DOCUMENTATIONS).getView().findViewById(R.id.editTextFilter);
        // "Paragraph" is only in the description of <p>; the match ignores case.
        filter.setText("PARAGRAPH");
        // The filtered count is waited for rather than read at once, as the list can update on a
        // later looper step.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("p", rowName(list, 0));

        // The clear button must both empty the field and bring back all six items.
        tab(DOCUMENTATIONS).getView().findViewById(R.id.imgDelete).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertEquals("", filter.getText().toString());
    }

    @Test
    public void tappingAnItemOpensItsReader() {
        open();
        // Each row: tab position, reader screen, the intent extra carrying the server id, and the
        // server id of the second item in that tab.
        Object[][] readers = {{TUTORIALS, TutorialDetailActivity.class, "ARG_TUTORIAL_SERVER_ID", 102},
                {SOURCE_CODES, SourceCodeDetailActivity.class, "ARG_SOURCECODE_SERVER_ID", 122},
                {INTERVIEWS, InterviewDetailActivity.class, "ARG_INTERVIEW_SERVER_ID", 132}};
        for (Object[] reader : readers) {
            RecyclerView list = list((Integer) reader[0]);
            waitFor(() -> list.getAdapter().getItemCount() == 2);
            // The second row, position 1, is tapped through its content layout; row() lays the
            // list out first so its view holder exists.
            row(list, 1).findViewById(R.id.ltCnt).performClick();
            idle();
            Intent started = assertStarted((Class<?>) reader[1]);
            // reader[3] is a boxed Integer, compared with the boxed int from getIntExtra; -1 means
            // the extra is missing.
            assertEquals(reader[3], started.getIntExtra((String) reader[2], -1));
        }
    }

    // ---- J16-J18: the bottom bar

    @Test
    public void quizStartsOnlyWithCachedDocumentations() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The active network is saved for later, then cleared so the documentations tab has
        // nothing cached when the quiz is tried.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open();
        view(R.id.ltStartQuiz).performClick();
        idle();
        // With no documentations the quiz button moves the pager to the documentations tab, shows
        // a toast and starts nothing.
        assertEquals(DOCUMENTATIONS, pager().getCurrentItem());
        assertEquals(context.getString(R.string.toast_quiz_nodocumentations), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Back online, the documentations tab's empty-state button downloads them; then the quiz starts.
        View documentations = tab(DOCUMENTATIONS).getView();
        assertEquals(View.VISIBLE, documentations.findViewById(R.id.ltEmpty).getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        documentations.findViewById(R.id.btnEmpty).performClick();
        waitFor(() -> list(DOCUMENTATIONS).getAdapter().getItemCount() == 6);
        view(R.id.ltStartQuiz).performClick();
        idle();
        // The quiz receives the language's numeric server id, 1 for html5.
        assertEquals(1, assertStarted(QuizSimpleActivity.class).getIntExtra("ARG_LANGUAGE_ID", -1));
    }

    @Test
    public void sandboxAndResultsButtonsOpenTheirScreensForTheLanguage() {
        open();
        view(R.id.ltSandbox).performClick();
        idle();
        // The sandbox receives the language's name id as a string, unlike the quiz, which gets the
        // numeric id.
        assertEquals("html5", assertStarted(SandboxActivity.class).getStringExtra("ARG_LANGUAGE_ID"));
        view(R.id.ltQuizResults).performClick();
        assertEquals("Section", assertStarted(QuizResultsActivity.class).getStringExtra("ARG_QUIZ_TYPE"));
    }

    // ---- J15: like

    @Test
    public void likeAsksForLoginWhenLoggedOutAndTogglesWhenLoggedIn() {
        open();
        TextView likeText = view(R.id.txtLike);
        // Starts logged out: the label reads Like, and a tap shows the login dialog on the screen
        // fragment's child manager instead of liking.
        assertEquals("Like", likeText.getText().toString());
        view(R.id.ltLike).performClick();
        idle();
        assertNotNull(screen().getChildFragmentManager().findFragmentByTag("LogRegisterDialog"));

        ModelUser ada = HttpRequests.getGson().fromJson(UserApi.loginUser(prefs, "ada@example.com", "secret1").getData(), ModelUser.class);
        prefs.saveUser(ada);
        view(R.id.ltLike).performClick();
        // Each like and unlike is waited on, then checked in the data events table with the
        // arguments 1, html5 and Languages.
        waitFor(() -> likeText.getText().toString().equals("Unlike"));
        assertTrue(database.getDataEventDao().exists(1, "html5", ContentType.Languages));
        view(R.id.ltLike).performClick();
        waitFor(() -> likeText.getText().toString().equals("Like"));
        assertFalse(database.getDataEventDao().exists(1, "html5", ContentType.Languages));
    }

    // ---- J19: last read

    @Test
    public void lastReadButtonReopensTheLastVisitedItemOfTheTab() {
        // A last-visited event for tutorial 102 in html5 is stored before the screen opens, so the
        // tutorials tab finds it when it loads.
        ModelDataEvent visited = new ModelDataEvent();
        visited.setServerId(102);
        visited.setNameId("html5");
        visited.setDataEventType(FavoriteType.LastVisited);
        visited.setDataType(ContentType.Tutorials);
        database.getDataEventDao().insert(visited);
        open();
        View fab = view(R.id.fabBtnLastRead);
        // Hidden on the home tab; the test expects it only once the tutorials tab is current and
        // its list has loaded.
        assertEquals(View.GONE, fab.getVisibility());

        pager().setCurrentItem(TUTORIALS);
        waitFor(() -> list(TUTORIALS).getAdapter().getItemCount() == 2 && fab.getVisibility() == View.VISIBLE);
        // Row 1 is tutorial 102, the one marked as last read.
        assertEquals(View.VISIBLE, row(list(TUTORIALS), 1).findViewById(R.id.imgLastRead).getVisibility());
        fab.performClick();
        idle();
        assertEquals(102, assertStarted(TutorialDetailActivity.class).getIntExtra("ARG_TUTORIAL_SERVER_ID", -1));
    }

    // ---- helpers

    private void open() {
        // setup() takes the activity to resumed; the fragment and its tabs appear over later
        // looper steps, so open waits for them.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The last tab's view is the gate, found through the adapter's count, which differs
        // between languages.
        waitFor(() -> screen() != null && screen().getView() != null && pager().getAdapter() != null
                && tab(pager().getAdapter().getCount() - 1).getView() != null);
    }

    private LanguageDetailFragment screen() {
        // The language screen is the fragment in the content frame; it is null until MainActivity
        // has added it.
        return (LanguageDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private <T extends View> T view(int id) {
        return screen().getView().findViewById(id);
    }

    private ViewPager pager() {
        return view(R.id.viewPager);
    }

    private Fragment tab(int position) {
        // The tab fragment is taken from the adapter by pager position.
        return ((FragmentTabsAdapter) pager().getAdapter()).getItem(position);
    }

    private RecyclerView list(int position) {
        return tab(position).getView().findViewById(R.id.recyclerView);
    }

    private static View row(RecyclerView list, int position) {
        // The list is measured and laid out at 480 by 2000 pixels before the lookup, tall enough
        // for the few rows these tests read; a position with no bound holder makes the lookup
        // return null and itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowName(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.txtName)).getText().toString();
    }

    private Intent assertStarted(Class<?> screen) {
        // Takes the next started intent off the activity's queue, so repeated calls walk the
        // starts in order; the component's class name must match the expected screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void idle() {
        // This class's step moves looper time on by 50 milliseconds so delayed main-looper work
        // comes due, unlike Harness.idle, which runs only what is due now.
        idleFor(50);
    }

    private static void waitFor(BooleanSupplier condition) {
        // Keeps Harness's timeout and real pause, with this class's 50 millisecond step in place
        // of Harness.idle.
        Harness.waitFor(condition, LanguageTabsTest::idle);
    }
}
