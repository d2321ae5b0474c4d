/*
 * Robolectric tests for the tutorial, interview and source code detail screens. Most tests first
 * store content fetched from the local server, then open a screen through open(), which puts the
 * language id and the item's server id into the Intent, runs the activity through setup() and
 * idles the looper. page() finds a pager page by the tag FragmentPagerAdapter gives it, and code()
 * and shownHtml() read the editor or the WebView on that page. Tests that need a load to stay
 * pending while the screen is stopped use pausedTasks(), which holds the AsyncTasks and pauses the
 * choreographer until the test runs them.
 */
package talravex.jan.nauc.sa.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talravex.jan.nauc.sa.html5.Harness.idle;
import static talravex.jan.nauc.sa.html5.Harness.startServer;
import static talravex.jan.nauc.sa.html5.Harness.stopServer;
import static talravex.jan.nauc.sa.html5.Harness.text;
import static talravex.jan.nauc.sa.html5.Harness.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import api.client.HttpRequests;
import api.client.InterviewApi;
import api.client.LanguageApi;
import api.client.SourceCodeApi;
import api.client.TutorialApi;
import api.client.UserApi;
import app.database.DatabaseHelper;
import app.model.ContentType;
import app.model.FavoriteType;
import app.model.StorageMode;
import app.util.AppConfig;
import app.util.AppPreferences;
import server.StandInServer;
import talravex.jan.nauc.sa.html5.activities.InterviewDetailActivity;
import talravex.jan.nauc.sa.html5.activities.SandboxActivity;
import talravex.jan.nauc.sa.html5.activities.SettingsActivity;
import talravex.jan.nauc.sa.html5.activities.SourceCodeDetailActivity;
import talravex.jan.nauc.sa.html5.activities.TutorialDetailActivity;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;
import talravex.jan.nauc.sa.html5.models.ModelMyCode;
import talravex.jan.nauc.sa.html5.models.ModelUser;
import talravex.jan.nauc.sa.html5.views.EditTextSourceCode;

/**
 * The readers of tutorials, interviews and source codes (jobs J29-J41): each opened by its Intent on content
 * downloaded from the server stand-in, with the counters, like, report, share and exit of their pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {

    private StandInServer server;
    private Context context;
    private AppPreferences prefs;
    private DatabaseHelper database;
    /**
     * The language with server id 1, used by the open() overload that takes no language.
     */
    private ModelLanguage html;

    @Before
    public void setUp() throws Exception {
        // Started before the fetch calls in the tests and stopped in tearDown, so each test gets
        // its own running server.
        server = startServer();
        context = RuntimeEnvironment.getApplication();
        prefs = AppConfig.getPreferences(context);
        database = AppConfig.getDatabaseHelper(context);
        database.getLanguageDao().saveLanguages(LanguageApi.fetchLanguages(prefs));
        html = database.getLanguageDao().getByServerId(1);
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    // ---- tutorials (J29), counters (J37), exit (J29-J31)

    @Test
    public void tutorialOpensAtTheTappedOneShowsItsDownloadedPagesAndTheTitleFollowsTheSwipe() {
        // The tutorials for "html5" are stored, and 102 opens at pager index 1, between the
        // neighbouring tutorials.
        database.getTutorialDao().insertAll(TutorialApi.fetchTutorials(prefs, "html5"));
        TutorialDetailActivity activity = open(TutorialDetailActivity.class, "ARG_TUTORIAL_SERVER_ID", 102).get();
        final ViewPager pager = activity.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null);

        assertEquals(1, pager.getCurrentItem());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("HTML links and images", toolbar.getTitle().toString());
        assertEquals("HTML", toolbar.getSubtitle().toString());
        // shownHtml waits until the page's WebView has received its HTML; the page carries the
        // tutorial's heading and a stylesheet rule.
        String page = shownHtml(activity, 1);
        assertTrue(page, page.contains("<h1>HTML links and images</h1>"));
        assertTrue(page, page.contains("h1 { color: #E44D26; }"));

        // Swiping to page 0 retitles the toolbar with that tutorial's name.
        pager.setCurrentItem(0);
        idle();
        assertEquals("Introduction to HTML", toolbar.getTitle().toString());
        activity.finish();

        // Downloaded once: with the server gone the pages come from the stored files.
        HttpRequests.setServerAddress("");
        TutorialDetailActivity again = open(TutorialDetailActivity.class, "ARG_TUTORIAL_SERVER_ID", 102).get();
        waitFor(() -> ((ViewPager) again.findViewById(R.id.viewPager)).getAdapter() != null);
        assertEquals(page, shownHtml(again, 1));
    }

    @Test
    public void eachPageLoadsItsCountersAndCountsTheFirstVisitOnlyOnce() {
        database.getTutorialDao().insertAll(TutorialApi.fetchTutorials(prefs, "html5"));
        // The same tutorial is opened twice in one test, with the same expected counters both
        // times.
        for (int visit = 0; visit < 2; visit++) {
            TutorialDetailActivity activity = open(TutorialDetailActivity.class, "ARG_TUTORIAL_SERVER_ID", 101).get();
            waitFor(() -> ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter() != null);
            // The page view is taken once, and its counters count as loaded once ltInfo becomes
            // visible.
            final View page = page(activity, 0).getView();
            waitFor(() -> page.findViewById(R.id.ltInfo).getVisibility() == View.VISIBLE);

            // Tutorial 101 has two comments on the server; the second open does not count again.
            assertEquals("2", text(page, R.id.txtComments));
            assertEquals("1", text(page, R.id.txtVisited));
            assertEquals("0", text(page, R.id.txtRate));
            // A counter row is now stored for tutorial 101 under the tutorials type.
            assertTrue(database.getDataCounterDao().existsFor(101, ContentType.Tutorials));
            activity.finish();
        }
    }

    @Test
    public void leavingStoresThePageShownLastAlsoAfterComingBackToTheScreen() {
        database.getTutorialDao().insertAll(TutorialApi.fetchTutorials(prefs, "html5"));
        ActivityController<TutorialDetailActivity> controller = open(TutorialDetailActivity.class, "ARG_TUTORIAL_SERVER_ID", 101);
        TutorialDetailActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null);

        // Away (e.g. to the comments) and back: the swipe after that still moves the page index.
        controller.pause().stop().restart().resume();
        pager.setCurrentItem(1);
        idle();
        // Back finishes with RESULT_OK and stores 102, the tutorial at index 1, as the one last
        // visited for html5.
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(102, database.getDataEventDao().findLastServerId("html5", ContentType.Tutorials, FavoriteType.LastVisited));
    }

    @Test
    public void tutorialsLeftWhileTheyLoadShowOnReturn() {
        database.getTutorialDao().insertAll(TutorialApi.fetchTutorials(prefs, "html5"));
        // Taken before the screen opens, so its load stays pending.
        PausedExecutorService tasks = pausedTasks();
        ActivityController<TutorialDetailActivity> controller = open(TutorialDetailActivity.class, "ARG_TUTORIAL_SERVER_ID", 102);
        ViewPager pager = controller.get().findViewById(R.id.viewPager);

        controller.pause().stop();
        tasks.runAll();
        controller.restart().resume();
        // With the choreographer paused, each retry advances 50 ms of looper time.
        waitFor(() -> pager.getAdapter() != null, () -> Harness.idleFor(50));
        // The restored pager still opens at tutorial 102's index.
        assertEquals(1, pager.getCurrentItem());
        tasks.shutdown();
    }

    // ---- interviews (J30), report (J39), share (J40), settings (J41)

    @Test
    public void interviewHidesTheAnswerUntilItIsRevealed() {
        // Interview 132 sits at pager index 1.
        database.getInterviewDao().insertAll(InterviewApi.fetchInterviews(prefs, "html5"));
        InterviewDetailActivity activity = open(InterviewDetailActivity.class, "ARG_INTERVIEW_SERVER_ID", 132).get();
        waitFor(() -> ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter() != null);
        View page = page(activity, 1).getView();

        assertEquals("What is the difference between block and inline elements?", text(page, R.id.txtQuestion));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ltReveal).getVisibility());
        // Unrevealed, the answer is dimmed to alpha 0.1 under a visible reveal layer.
        assertEquals(0.1f, page.findViewById(R.id.ltAnswer).getAlpha(), 0.001f);
        assertFalse(activity.isRevealed(1));

        // Revealing raises the alpha to 1 and marks only position 1 as revealed.
        page.findViewById(R.id.ltReveal).performClick();
        idle();
        assertEquals(1f, page.findViewById(R.id.ltAnswer).getAlpha(), 0.001f);
        assertTrue(activity.isRevealed(1));
        assertFalse(activity.isRevealed(0));
    }

    @Test
    public void interviewLeftWhileStillLoadingShowsItsPagesOnReturn() {
        database.getInterviewDao().insertAll(InterviewApi.fetchInterviews(prefs, "html5"));
        Intent intent = new Intent(context, InterviewDetailActivity.class);
        intent.putExtra("ARG_LANGUAGE_ID", html.getId());
        intent.putExtra("ARG_INTERVIEW_SERVER_ID", 132);
        // Stopped before the main looper runs, so the load has not been taken in yet.
        ActivityController<InterviewDetailActivity> controller = Robolectric.buildActivity(InterviewDetailActivity.class, intent)
                .create().start().resume().pause().stop();
        controller.restart().resume().visible();
        ViewPager pager = controller.get().findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void reportSendsAReasonAndAMessageAndRefusesAnEmptyOne() {
        database.getInterviewDao().insertAll(InterviewApi.fetchInterviews(prefs, "html5"));
        // Interview 131 sits at pager index 0.
        InterviewDetailActivity activity = open(InterviewDetailActivity.class, "ARG_INTERVIEW_SERVER_ID", 131).get();
        waitFor(() -> ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter() != null);
        View page = page(activity, 0).getView();
        waitFor(() -> page.findViewById(R.id.ltInfo).getVisibility() == View.VISIBLE);

        // The report dialog is found by its tag after a single idle.
        page.findViewById(R.id.ltReport).performClick();
        idle();
        DialogFragment report = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ReportProblemDialog");
        Dialog dialog = report.getDialog();
        EditText message = dialog.findViewById(R.id.editMessage);

        // No reason chosen: refused with a toast.
        dialog.findViewById(R.id.btnReport).performClick();
        assertEquals(context.getString(R.string.dialog_report_type_unselected), ShadowToast.getTextOfLatestToast());
        // A reason but an empty message: refused at the field.
        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(2);
        // A message of spaces only is refused at the field, like an empty one.
        message.setText("   ");
        dialog.findViewById(R.id.btnReport).performClick();
        assertEquals(context.getString(R.string.dialog_message_wrong_short), message.getError().toString());
        idle();
        // Neither refusal sent anything, and the dialog stayed open.
        assertTrue(server.records("reports").isEmpty());
        assertTrue(report.isAdded());

        // A real message is sent once: the dialog removes itself, a success toast shows, and the
        // single recorded payload carries id 131, the interviews type, the reason and the text.
        message.setText("The answer misses inline-block.");
        dialog.findViewById(R.id.btnReport).performClick();
        waitFor(() -> !report.isAdded());
        assertEquals(context.getString(R.string.reportproblem_result_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.records("reports").size());
        String sent = server.records("reports").get(0);
        assertTrue(sent, sent.contains("\"row_id\":131") && sent.contains("\"data_type\":\"interviews\"")
                && sent.contains("\"report_type\":\"typo\"") && sent.contains("The answer misses inline-block."));
    }

    @Test
    public void shareSendsTheLanguageAndTheQuestionAndSettingsOpenFromTheMenu() {
        database.getInterviewDao().insertAll(InterviewApi.fetchInterviews(prefs, "html5"));
        InterviewDetailActivity activity = open(InterviewDetailActivity.class, "ARG_INTERVIEW_SERVER_ID", 131).get();
        waitFor(() -> ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter() != null);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar title is the interviews type string.
        assertEquals(context.getString(R.string.languagedetailtype_interviews), toolbar.getTitle().toString());

        // Share opens a chooser that wraps an ACTION_SEND; its text starts with the language name,
        // " - " and the question of interview 131.
        toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("HTML - What does the DOCTYPE declaration do?"));
        // The share is counted toward the share award, so the count here is 1.
        assertEquals(1, prefs.getShareAwardCount());

        toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- source codes (J31-J36), like (J38)

    @Test
    public void sourceCodeIsReadOnlyAndSplitIntoTabsOnlyWhenSettingsSaySo() {
        // CSS source codes are stored, and css is the language with server id 2.
        database.getSourceCodeDao().saveAll(SourceCodeApi.fetchSourceCodes(prefs, "css_basic"));
        ModelLanguage css = database.getLanguageDao().getByServerId(2);

        // With tabs off: one page, no tab bar, and the whole code in an editor that cannot take
        // focus in touch mode, so it is read-only.
        prefs.setSourceCodeTab(false);
        SourceCodeDetailActivity whole = openCode(css, 221);
        assertEquals(1, ((ViewPager) whole.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(View.GONE, whole.findViewById(R.id.ltTab).getVisibility());
        EditTextSourceCode editor = code(whole, 0);
        assertEquals("<style>\nh1 { color: red; }\n</style>\n<h1>Red</h1>", editor.getText().toString());
        assertFalse(editor.isFocusableInTouchMode());
        assertEquals("Red headings", ((Toolbar) whole.findViewById(R.id.toolbar)).getTitle().toString());

        // With tabs on, the same code is split into two pages, the style block and the heading,
        // and the second tab is labelled "Code 2".
        prefs.setSourceCodeTab(true);
        SourceCodeDetailActivity parts = openCode(css, 221);
        ViewPager pager = parts.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, parts.findViewById(R.id.ltTab).getVisibility());
        assertEquals("Code 2", ((TabLayout) parts.findViewById(R.id.ltTab)).getTabAt(1).getText().toString());
        assertEquals("<style>\nh1 { color: red; }\n</style>", code(parts, 0).getText().toString());
        assertEquals("<h1>Red</h1>", code(parts, 1).getText().toString());
    }

    @Test
    public void wholeSourceCodeShownAndSavedKeepsAnEmptyString() {
        database.getSourceCodeDao().saveAll(SourceCodeApi.fetchSourceCodes(prefs, "css_basic"));
        prefs.setSourceCodeTab(false);
        SourceCodeDetailActivity activity = openCode(database.getLanguageDao().getByServerId(2), 222);
        // The code contains an empty CSS string (content: ""), which must come through display and
        // saving unchanged.
        String code = "<style>\nq::before, q::after { content: \"\"; }\n</style>\n<p><q>Hello</q></p>";
        assertEquals(code, code(activity, 0).getText().toString());

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_save_to_my_codes, 0);
        assertEquals(code, database.getMyCodeDao().getAll().get(0).getCode());
    }

    @Test
    public void aCodeThatIsNotStoredShowsTheEmptyState() {
        // No source code with server id 999 is stored, so the screen shows the empty state and the
        // save item writes nothing.
        SourceCodeDetailActivity activity = openCode(html, 999);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ltEmpty).getVisibility());
        assertEquals(context.getString(R.string.empty_nodata_title), text(activity, R.id.txtEmptyTitle));

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_save_to_my_codes, 0);
        assertTrue(database.getMyCodeDao().getAll().isEmpty());
    }

    @Test
    public void codeLeftWhileItsCountersLoadShowsThemOnReturn() {
        database.getSourceCodeDao().saveAll(SourceCodeApi.fetchSourceCodes(prefs, "html5"));
        // Taken before the screen opens, so the counters load stays pending until runAll, which
        // runs while the screen is stopped.
        PausedExecutorService tasks = pausedTasks();
        ActivityController<SourceCodeDetailActivity> controller = open(SourceCodeDetailActivity.class, html, "ARG_SOURCECODE_SERVER_ID", 121);
        View info = controller.get().findViewById(R.id.ltInfo);

        controller.pause().stop();
        tasks.runAll();
        controller.restart().resume();
        waitFor(() -> info.getVisibility() == View.VISIBLE, () -> Harness.idleFor(50));
        tasks.shutdown();
    }

    @Test
    public void theFabShowsTheStoredOutputOfTheCode() {
        // Code 121 has an output stored with it: the fab opens SourceCodeOutputFragment, titled
        // with the code's name and showing that output.
        database.getSourceCodeDao().saveAll(SourceCodeApi.fetchSourceCodes(prefs, "html5"));
        SourceCodeDetailActivity activity = openCode(html, 121);
        View fab = activity.findViewById(R.id.fabBtn);
        assertEquals(View.VISIBLE, fab.getVisibility());

        fab.performClick();
        idle();
        DialogFragment output = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SourceCodeOutputFragment");
        Dialog dialog = output.getDialog();
        assertEquals("Hello page", ((Toolbar) dialog.findViewById(R.id.toolbar)).getTitle().toString());
        EditTextSourceCode shown = dialog.findViewById(R.id.sourceCodeView).findViewById(R.id.editText);
        assertEquals("Hello, world!", shown.getText().toString());
    }

    @Test
    public void theFabPreviewsAnHtmlCodeWithoutStoredOutput() {
        // Code 122 has none: the fab opens SandboxOutputDialog, whose WebView loads the code
        // itself as HTML.
        database.getSourceCodeDao().saveAll(SourceCodeApi.fetchSourceCodes(prefs, "html5"));
        SourceCodeDetailActivity activity = openCode(html, 122);
        View fab = activity.findViewById(R.id.fabBtn);
        assertEquals(View.VISIBLE, fab.getVisibility());

        fab.performClick();
        idle();
        DialogFragment preview = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SandboxOutputDialog");
        WebView webView = preview.getDialog().findViewById(R.id.webView);
        assertEquals("<ul>\n\t<li>Coffee</li>\n\t<li>Tea</li>\n</ul>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
        assertEquals("A simple list", ((Toolbar) preview.getDialog().findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void likeAsksToLogInFirstAndThenToggles() throws Exception {
        database.getSourceCodeDao().saveAll(SourceCodeApi.fetchSourceCodes(prefs, "html5"));
        SourceCodeDetailActivity activity = openCode(html, 121);
        waitFor(() -> activity.findViewById(R.id.ltInfo).getVisibility() == View.VISIBLE);

        // While logged out, the tap opens the login dialog and the like count stays at 0.
        activity.findViewById(R.id.ltRate).performClick();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("LogRegisterDialog"));
        assertEquals("0", text(activity.getWindow().getDecorView(), R.id.txtRate));

        // After the login is stored, each tap toggles the like; each wait ends when the count text
        // changes, and hasLiked follows it.
        ModelUser ada = HttpRequests.getGson().fromJson(UserApi.loginUser(prefs, "ada@example.com", "secret1").getData(), ModelUser.class);
        prefs.saveUser(ada);
        activity.findViewById(R.id.ltRate).performClick();
        waitFor(() -> "1".equals(text(activity.getWindow().getDecorView(), R.id.txtRate)));
        assertTrue(activity.getDataInfo().hasLiked());

        activity.findViewById(R.id.ltRate).performClick();
        waitFor(() -> "0".equals(text(activity.getWindow().getDecorView(), R.id.txtRate)));
        assertFalse(activity.getDataInfo().hasLiked());
    }

    @Test
    public void savesTheCodeToMyCodesOnceAndSendsItByEmail() throws Exception {
        database.getSourceCodeDao().saveAll(SourceCodeApi.fetchSourceCodes(prefs, "html5"));
        SourceCodeDetailActivity activity = openCode(html, 121);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The cleaned code: indents become tabs.
        String code = "<!DOCTYPE html>\n<html>\n<body>\n\t<h1 class=\"title\">Hello, world!</h1>\n</body>\n</html>";

        // Saving twice still leaves one row and shows the success toast; the row keeps server id
        // 121 and the cleaned code.
        toolbar.getMenu().performIdentifierAction(R.id.action_save_to_my_codes, 0);
        toolbar.getMenu().performIdentifierAction(R.id.action_save_to_my_codes, 0);
        assertEquals(context.getString(R.string.mycode_savetodb_success), ShadowToast.getTextOfLatestToast());
        ArrayList<ModelMyCode> saved = database.getMyCodeDao().getAll();
        assertEquals(1, saved.size());
        assertEquals(121, saved.get(0).getServerId());
        assertEquals(code, saved.get(0).getCode());

        // E-mail asks for the storage first; once allowed it attaches the code written to a file.
        toolbar.getMenu().performIdentifierAction(R.id.action_send_to_email, 0);
        // The first e-mail attempt only requests the storage permission; once it is granted
        // through the shadow application, the second attempt sends.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        toolbar.getMenu().performIdentifierAction(R.id.action_send_to_email, 0);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The attachment travels as EXTRA_STREAM inside the chooser's wrapped Intent.
        Uri attached = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Shared through the app's file provider (Android 7 and later refuse a file URI), which serves the written file
        assertEquals("content", attached.getScheme());
        // The provider reports the file's name and size; the size equals code.length() because the
        // code is all ASCII, one byte per character.
        try (Cursor shared = context.getContentResolver().query(attached, null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertEquals("code_to_email.txt", shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(code.length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
        // The same text was written to .Learn_Programming/code_to_email.txt under external
        // storage.
        File written = new File(Environment.getExternalStorageDirectory(), ".Learn_Programming/code_to_email.txt");
        assertEquals(code, new String(Files.readAllBytes(written.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void opensTheCodeInTheSandboxAndSavesItToAFile() {
        database.getSourceCodeDao().saveAll(SourceCodeApi.fetchSourceCodes(prefs, "html5"));
        SourceCodeDetailActivity activity = openCode(html, 122);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_open_in_sandbox, 0);

        // Saved to My Codes without a message; the sandbox opens that saved code.
        Intent sandbox = shadowOf(activity).getNextStartedActivity();
        // The sandbox Intent carries the language id "html5" as a string extra and the id of the
        // row just saved under ARG_MODEL_ID.
        assertEquals(SandboxActivity.class.getName(), sandbox.getComponent().getClassName());
        assertEquals("html5", sandbox.getStringExtra("ARG_LANGUAGE_ID"));
        ModelMyCode saved = database.getMyCodeDao().getMyCode(sandbox.getIntExtra("ARG_MODEL_ID", -1));
        assertEquals(122, saved.getServerId());
        // The code screen finishes once the sandbox starts.
        assertTrue(activity.isFinishing());

        SourceCodeDetailActivity again = openCode(html, 122);
        // The permission is granted before the menu item, so the file dialog opens directly.
        shadowOf(again.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((Toolbar) again.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_save_to_sdcard, 0);
        idle();
        Fragment files = again.getSupportFragmentManager().findFragmentByTag("FileManagerDialog");
        // FileManagerDialog receives the Save mode by name and the same code that was saved to My
        // Codes.
        assertEquals(StorageMode.Save.name(), files.getArguments().getString("ARG_EVENT_TYPE"));
        assertEquals(saved.getCode(), files.getArguments().getString("ARG_SOURCE_CODE"));
    }

    @Test
    public void customizingTheEditorFromTheMenuUpdatesTheShownCode() {
        database.getSourceCodeDao().saveAll(SourceCodeApi.fetchSourceCodes(prefs, "html5"));
        // Special characters are turned off first, so the row starts hidden; the fab's bottom
        // margin is recorded as the baseline.
        prefs.setEditorSpecialCharacters(false);
        SourceCodeDetailActivity activity = openCode(html, 121);
        View row = page(activity, 0).getView().findViewById(R.id.listSpecialCharacters);
        View fab = activity.findViewById(R.id.fabBtn);
        int margin = ((ViewGroup.MarginLayoutParams) fab.getLayoutParams()).bottomMargin;
        assertEquals(View.GONE, row.getVisibility());

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_customize_editor, 0);
        idle();
        DialogFragment customize = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CustomizeEditorDialog");
        // Tapping this row in the dialog turns the setting on at once, with no confirm step.
        customize.getDialog().findViewById(R.id.ltSpecialCharacters).performClick();
        idle();

        assertTrue(prefs.getEditorSpecialCharacters());
        assertEquals(View.VISIBLE, row.getVisibility());
        // The output button moves above the shown row.
        int rowHeight = context.getResources().getDimensionPixelSize(R.dimen.customize_editor_special_dim_3_4);
        // The fab's margin grows by exactly the row height given by
        // customize_editor_special_dim_3_4.
        assertEquals(margin + rowHeight, ((ViewGroup.MarginLayoutParams) fab.getLayoutParams()).bottomMargin);
    }

    // ---- helpers

    private <T extends FragmentActivity> ActivityController<T> open(Class<T> screen, String itemExtra, int serverId) {
        // Uses the HTML language from setUp.
        return open(screen, html, itemExtra, serverId);
    }

    private <T extends FragmentActivity> ActivityController<T> open(Class<T> screen, ModelLanguage language, String itemExtra, int serverId) {
        Intent intent = new Intent(context, screen);
        intent.putExtra("ARG_LANGUAGE_ID", language.getId());
        intent.putExtra(itemExtra, serverId);
        // setup() runs create, start, resume and visible; the idle that follows lets posted work
        // run before the test reads any views.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller;
    }

    private SourceCodeDetailActivity openCode(ModelLanguage language, int serverId) {
        return open(SourceCodeDetailActivity.class, language, "ARG_SOURCECODE_SERVER_ID", serverId).get();
    }

    /** AsyncTasks wait until the test runs them (meanwhile the loading spinners would never let idle() end). */
    private static PausedExecutorService pausedTasks() {
        // Without the pause, the loading spinners' frames would keep the looper busy while the
        // tasks are held.
        ShadowChoreographer.setPaused(true);
        return Harness.pausedTasks();
    }

    /** The page fragment at a pager position (FragmentPagerAdapter's tag). */
    private static Fragment page(FragmentActivity activity, int position) {
        // The tag joins the pager's view id and the position, so a page the adapter has not
        // created yet gives null.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
    }

    private static EditTextSourceCode code(FragmentActivity activity, int position) {
        // Each source code page holds its editor under R.id.editText.
        return page(activity, position).getView().findViewById(R.id.editText);
    }

    private static String shownHtml(FragmentActivity activity, int position) {
        final WebView webView = page(activity, position).getView().findViewById(R.id.webView);
        // Waits until the page's WebView has received loadDataWithBaseURL, then returns the HTML
        // it was given.
        waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }
}
