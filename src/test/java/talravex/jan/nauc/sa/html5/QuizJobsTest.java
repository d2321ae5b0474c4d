/*
 * Robolectric tests that drive the quiz screen and the quiz results screen against the local
 * server from Harness and the app's database. setUp downloads the languages and the html5
 * documentations and stores them before each test. startQuiz and startResults open a screen and
 * wait for its asynchronous load. answer, correct and answerOf play the quiz by matching each
 * option's text to the description of the documentation that the question names. seedResults
 * writes three finished quizzes so the results tests start from known totals, and the waits go
 * through waitFor and idleFor, which advance the main looper in 50 ms steps because the
 * choreographer is paused.
 */
package talravex.jan.nauc.sa.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talravex.jan.nauc.sa.html5.Harness.startServer;
import static talravex.jan.nauc.sa.html5.Harness.stopServer;
import static talravex.jan.nauc.sa.html5.Harness.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.db.chart.view.LineChartView;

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

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import api.client.DocumentationApi;
import api.client.HttpRequests;
import api.client.LanguageApi;
import api.client.UserApi;
import app.database.DatabaseHelper;
import app.util.AppConfig;
import app.util.AppPreferences;
import app.util.StringUtils;
import server.StandInServer;
import talravex.jan.nauc.sa.html5.activities.QuizResultsActivity;
import talravex.jan.nauc.sa.html5.activities.QuizSimpleActivity;
import talravex.jan.nauc.sa.html5.activities.SettingsActivity;
import talravex.jan.nauc.sa.html5.models.ModelDocumentation;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;
import talravex.jan.nauc.sa.html5.models.ModelListOfQuiz;
import talravex.jan.nauc.sa.html5.models.ModelQuizQuestion;
import talravex.jan.nauc.sa.html5.models.ModelUser;
import talravex.jan.nauc.sa.html5.services.UpdateMyStatsService;

/**
 * The quiz built from downloaded documentations and the quiz results (jobs J71-J80): a quiz played through
 * with every hint to its saved result and detail, the coin hint, the coins badge, and the results screen
 * (totals, chart, list, scope switch, detail, delete all).
 */
@RunWith(RobolectricTestRunner.class)
public class QuizJobsTest {

    /**
     * The option layouts, their text views and the audience-share views are listed in the same
     * order, so an index 0-3 returned by correct() selects the matching entry in each array.
     */
    private static final int[] OPTIONS = {R.id.ltOption1, R.id.ltOption2, R.id.ltOption3, R.id.ltOption4};
    private static final int[] OPTION_TEXTS = {R.id.txtOption1, R.id.txtOption2, R.id.txtOption3, R.id.txtOption4};
    private static final int[] STATS = {R.id.txtStats1, R.id.txtStats2, R.id.txtStats3, R.id.txtStats4};

    private StandInServer server;
    private Context context;
    private AppPreferences prefs;
    private DatabaseHelper database;
    private ModelLanguage html;
    private ModelLanguage css;
    /**
     * The downloaded documentations are kept after insertion so that answerOf can find a
     * question's expected answer without reading the database.
     */
    private ArrayList<ModelDocumentation> documentations;

    @Before
    public void setUp() throws Exception {
        // The quiz and results screens show an indeterminate CircularProgressView while they load.
        ShadowChoreographer.setPaused(true);
        // Started before the fetch calls below and stopped in tearDown, so each test gets its own
        // running server.
        server = startServer();
        context = RuntimeEnvironment.getApplication();
        prefs = AppConfig.getPreferences(context);
        database = AppConfig.getDatabaseHelper(context);
        database.getLanguageDao().saveLanguages(LanguageApi.fetchLanguages(prefs));
        // Looked up by server id: 1 is the language that every quiz and results screen here is
        // opened with, and its name shows as "HTML"; 2 is the CSS language.
        html = database.getLanguageDao().getByServerId(1);
        css = database.getLanguageDao().getByServerId(2);
        // These "html5" entries become the quiz's material: answerOf expects a question text to
        // equal a documentation name, and the right option to equal its capitalized description.
        documentations = DocumentationApi.fetchDocumentations(prefs, "html5");
        database.getDocumentationDao().insertAll(documentations);
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    // ---- quiz (J71-J75)

    @Test
    public void quizPlayedWithEveryHintIsSavedAndItsDetailShowsTheAnswersAndTheHintsUsed() {
        // Each question is recorded when it is shown, so the detail rows can later be checked
        // against them in the order they were asked.
        QuizSimpleActivity activity = startQuiz();
        ArrayList<String> asked = new ArrayList<>();
        asked.add(question(activity));

        // 1: 50:50 leaves the right option and one wrong; the audience shares add up to 100; answered right.
        click(activity, R.id.imgHint50);
        // Of the four options, only two stay visible after 50:50, and the right one must be among
        // them.
        assertEquals(2, visibleOptions(activity));
        assertEquals(View.VISIBLE, activity.findViewById(OPTIONS[correct(activity)]).getVisibility());
        click(activity, R.id.imgHintStats);
        // 1100 ms of looper time (22 steps of 50 ms) passes before the shares are read, so that
        // they are filled in; each share has its "%" sign stripped and is then summed.
        idleFor(1100);
        int shares = 0;
        for (int stats : STATS) {
            shares += Integer.parseInt(text(activity, stats).replace("%", ""));
        }
        assertEquals(100, shares);
        answer(activity, correct(activity));
        assertEquals(10, prefs.getCoins());

        // 2: the switch puts the spare question in its place (without advancing); answered wrong.
        String before = question(activity);
        click(activity, R.id.imgHintSwitch);
        // The switch does not advance the quiz, so a changed question text is how the test knows
        // the replacement has arrived; the replacement, not the replaced question, is recorded as
        // the second one asked.
        waitFor(() -> !question(activity).equals(before));
        asked.add(question(activity));
        // (correct + 1) % 4 always names another of the four options, so this answer is wrong; for
        // example, a right option at index 3 gives index 0.
        answer(activity, (correct(activity) + 1) % 4);

        // 3: the coin hint is refused below 100 coins.
        assertFalse(activity.findViewById(R.id.imgHintCoins).isEnabled());
        click(activity, R.id.imgHintCoins);
        // Clicking the disabled hint anyway leaves all four options, so nothing is removed, and
        // the detail later counts this hint as 0.
        assertEquals(4, visibleOptions(activity));
        asked.add(question(activity));
        answer(activity, correct(activity));

        // 4: the rewarded ad answers the question right.
        asked.add(question(activity));
        // Kept so the wait below can see the rewarded ad move on to the fifth question; no option
        // is clicked for the fourth.
        String fourth = question(activity);
        click(activity, R.id.imgHintAds);
        waitFor(() -> !question(activity).equals(fourth));

        // 5: the last answer (wrong) saves the quiz and shows its detail.
        asked.add(question(activity));
        // This wrong answer ends the quiz: answer() returns once a quiz row is saved, because no
        // new question follows.
        answer(activity, (correct(activity) + 1) % 4);

        ArrayList<ModelListOfQuiz> saved = database.getQuizDao().getAll();
        assertEquals(1, saved.size());
        ModelListOfQuiz quiz = saved.get(0);
        assertEquals("html5", quiz.getCategoryType());
        // Tally: questions 1, 3 and 4 are right and 2 and 5 are wrong, which gives 3 correct, 2
        // wrong and, in the detail, 3 / 5 = 60%.
        assertEquals(5, quiz.getQuestions());
        assertEquals(3, quiz.getCorrect());
        assertEquals(2, quiz.getWrong());
        // 30 - 10 (50:50) - 10 (audience) for the first; nothing once the switch is used too.
        assertEquals(10, quiz.getEarnedCoins());
        // The coin hint is not among these flags because it was refused.
        assertTrue(quiz.hasSelectHint50() && quiz.hasSelectHintStats() && quiz.hasSelectHintSwitch());

        // The detail opens on its own over the quiz screen as the dialog fragment tagged
        // "QuizDetailDialog"; its content counts as loaded once ltCnt becomes visible.
        Dialog detail = shownDialog(activity, "QuizDetailDialog");
        waitFor(() -> detail.findViewById(R.id.ltCnt).getVisibility() == View.VISIBLE);
        assertEquals("HTML", text(detail, R.id.txtToolbarTitle));
        assertEquals("60%", text(detail, R.id.txtPercentage));
        assertEquals("3", text(detail, R.id.txtCorrect));
        assertEquals("2", text(detail, R.id.txtWrong));
        assertEquals("10", text(detail, R.id.txtEarnedCoins));
        assertEquals("1", text(detail, R.id.txtHint50));
        assertEquals("1", text(detail, R.id.txtHintStats));
        assertEquals("1", text(detail, R.id.txtHintSwitch));
        assertEquals("0", text(detail, R.id.txtHintCoins));
        assertEquals("1", text(detail, R.id.txtHintAds));
        // Rows in the order asked: the first right, the switched one wrong.
        RecyclerView rows = detail.findViewById(R.id.recyclerView);
        // Rows exist only after RecyclerView layout, so the test waits for two children before
        // reading them, while the adapter already reports all five.
        waitFor(() -> rows.getChildCount() >= 2);
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals("1. " + asked.get(0), text(rows.getChildAt(0), R.id.txtQuestion));
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.ltWrong).getVisibility());
        assertEquals("2. " + asked.get(1), text(rows.getChildAt(1), R.id.txtQuestion));
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.ltWrong).getVisibility());
        // The wrong row shows the right answer in the form answerOf gives: the matching
        // documentation's description, capitalized.
        assertEquals(answerOf(asked.get(1)), text(rows.getChildAt(1), R.id.txtCorrect));

        // Closing the detail also finishes the quiz screen behind it.
        detail.findViewById(R.id.imgBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loggedInQuizAddsExperienceAndSyncsTheStats() throws Exception {
        // The login runs on the server and the returned user is stored in the preferences, so the
        // quiz that follows treats the player as logged in.
        prefs.saveUser(HttpRequests.getGson().fromJson(UserApi.loginUser(prefs, "ada@example.com", "secret1").getData(), ModelUser.class));
        int experience = prefs.getUserExperience();
        QuizSimpleActivity activity = startQuiz();
        for (int i = 0; i < 5; i++) {
            answer(activity, correct(activity));
        }
        // Five right answers must raise the stored experience above the value taken before the
        // quiz.
        assertTrue(prefs.getUserExperience() > experience);

        // Robolectric only records the started service, so the test runs UpdateMyStatsService
        // itself with that Intent and then looks for the new experience in the first request
        // recorded under "stats".
        Intent sync = shadowOf(activity).getNextStartedService();
        assertEquals(UpdateMyStatsService.class.getName(), sync.getComponent().getClassName());
        Robolectric.buildIntentService(UpdateMyStatsService.class, sync).handleIntent();
        assertTrue(server.records("stats").get(0).contains("\"profile_experience\":" + prefs.getUserExperience()));
    }

    @Test
    public void coinHintCostsHundredCoinsAndIsRefusedBelowThemAndBackLeavesWithoutSaving() {
        // 150 coins pay for one coin hint of 100 and leave 50, which is too few for a second.
        prefs.addCoins(150);
        QuizSimpleActivity activity = startQuiz();
        assertTrue(activity.findViewById(R.id.imgHintCoins).isEnabled());

        click(activity, R.id.imgHintCoins);
        // The coin hint removes one wrong option, so four become three with the right one still
        // shown, and the badge follows the new balance.
        assertEquals(3, visibleOptions(activity));
        assertEquals(View.VISIBLE, activity.findViewById(OPTIONS[correct(activity)]).getVisibility());
        assertEquals(50, prefs.getCoins());
        assertEquals("50", text(activity, R.id.txtCoins));
        assertFalse(activity.findViewById(R.id.imgHintCoins).isEnabled());

        // A second click, made below 100 coins, changes neither the options nor the balance.
        click(activity, R.id.imgHintCoins);
        assertEquals(3, visibleOptions(activity));
        assertEquals(50, prefs.getCoins());

        // Back finishes the screen before any answer, and no quiz row is written.
        click(activity, R.id.imgBack);
        assertTrue(activity.isFinishing());
        assertTrue(database.getQuizDao().getAll().isEmpty());
    }

    @Test
    public void coinsBadgeOpensTheCoinPacksAndTheBalanceIsRefreshedOnReturn() {
        QuizSimpleActivity activity = startQuiz();
        // Fresh preferences hold a balance of 0.
        assertEquals("0", text(activity, R.id.txtCoins));

        click(activity, R.id.ltCoins);
        // The badge starts SettingsActivity for a result, with INTENT_DISPLAY_UNLOCK set to true.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("INTENT_DISPLAY_UNLOCK", false));

        // The coins are added while the other screen is open; delivering RESULT_OK makes the quiz
        // screen read the balance again, so the badge shows 500.
        prefs.addCoins(500);
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals("500", text(activity, R.id.txtCoins));
    }

    @Test
    public void quizThatCannotGiveAQuestionThreeOtherAnswersCloses() {
        // Three entries cannot give a question three other answers: the quiz closes instead of hanging
        database.getDocumentationDao().deleteAll();
        // Three entries from the fetched list replace all the stored documentations.
        database.getDocumentationDao().insertAll(new ArrayList<>(documentations.subList(0, 3)));
        Intent intent = new Intent(context, QuizSimpleActivity.class).putExtra("ARG_LANGUAGE_ID", html.getId());
        QuizSimpleActivity activity = Robolectric.buildActivity(QuizSimpleActivity.class, intent).setup().get();
        // The screen gets no question and finishes on its own; the test waits only for that
        // finish.
        waitFor(activity::isFinishing);

        // Nor can four, two of them with one description (in other letter case)
        ArrayList<ModelDocumentation> four = new ArrayList<>(documentations.subList(0, 4));
        // The copied list holds the same objects as the documentations field, so this change also
        // shows there for the rest of the test; two descriptions equal apart from case leave three
        // distinct answers.
        four.get(1).setDescription(four.get(0).getDescription().toUpperCase());
        database.getDocumentationDao().deleteAll();
        database.getDocumentationDao().insertAll(four);
        QuizSimpleActivity again = Robolectric.buildActivity(QuizSimpleActivity.class, intent).setup().get();
        waitFor(again::isFinishing);
    }

    @Test
    public void quizLeftWhileItsQuestionsLoadShowsThemOnReturn() {
        // Harness.pausedTasks holds the screen's background tasks until runAll, so the load can
        // finish while the screen is stopped.
        PausedExecutorService tasks = Harness.pausedTasks();
        Intent intent = new Intent(context, QuizSimpleActivity.class).putExtra("ARG_LANGUAGE_ID", html.getId());
        ActivityController<QuizSimpleActivity> controller = Robolectric.buildActivity(QuizSimpleActivity.class, intent).setup();

        controller.pause().stop();
        // The tasks run between stop and restart, so their results arrive while the screen is not
        // resumed; after the resume the question text must still appear.
        tasks.runAll();
        controller.restart().resume();
        waitFor(() -> !question(controller.get()).isEmpty());
        // Ends the held executor once the test is done with it.
        tasks.shutdown();
    }

    // ---- results (J77-J80)

    @Test
    public void resultsOfTheLanguageShowTotalsChartAndListAndSwitchToAll() {
        // Three results are seeded, and the screen opens on the HTML scope given by resultsIntent.
        seedResults();
        QuizResultsActivity activity = startResults();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("HTML", toolbar.getSubtitle().toString());
        // The totals are sums over the two HTML rows: 65000 + 60000 ms = 125 s shown as 2:05, 5 +
        // 5 questions, 40 + 150 coins, 3 + 5 correct and 2 + 0 wrong.
        assertEquals("2:05", text(activity, R.id.txtTitleTime));
        assertEquals("2", text(activity, R.id.txtTitlePlayed));
        assertEquals("10", text(activity, R.id.txtTitleQuestions));
        assertEquals("190", text(activity, R.id.txtTitleCoins));
        assertEquals("8", text(activity, R.id.txtTitleCorrect));
        assertEquals("2", text(activity, R.id.txtTitleWrong));

        LineChartView chart = activity.findViewById(R.id.chart);
        assertEquals(View.VISIBLE, chart.getVisibility());
        assertEquals(2, chart.getData().get(0).size());
        // The chart's single line has one point for each HTML result: 5, then 3, the correct
        // counts of the second and the first seeded quiz.
        assertEquals(5f, chart.getData().get(0).getValue(0), 0f);
        assertEquals(3f, chart.getData().get(0).getValue(1), 0f);

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // The first row is the second seeded quiz, labelled "2." and at 100% for 5 right out of 5.
        assertEquals("2. HTML", text(list.getChildAt(0), R.id.txtName));
        assertEquals("100%", text(list.getChildAt(0), R.id.txtPercentage));

        // Switch by the button, then back by the menu.
        click(activity, R.id.fabBtnSwitch);
        // Both the adapter count and the laid-out children must reach 3, since getChildAt(1) is
        // read next; adding the CSS result gives 3 played and 125 + 30 = 155 s, shown as 2:35.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        assertEquals("All languages", toolbar.getSubtitle().toString());
        assertEquals("3", text(activity, R.id.txtTitlePlayed));
        assertEquals("2:35", text(activity, R.id.txtTitleTime));
        assertEquals("2. CSS", text(list.getChildAt(1), R.id.txtName));
        // The chart animation is allowed to end here; the next test covers a switch made while it
        // still plays.
        chartSettled(activity);

        // The toolbar menu item switches the scope back, just as the button does.
        toolbar.getMenu().performIdentifierAction(R.id.action_switch_results, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("HTML", toolbar.getSubtitle().toString());
    }

    @Test
    public void switchingWhileTheChartStillAnimatesShowsTheOtherScope() {
        seedResults();
        // Built directly rather than through startResults, which would wait for the chart
        // animation to end.
        QuizResultsActivity activity = Robolectric.buildActivity(QuizResultsActivity.class, resultsIntent()).setup().get();
        LineChartView chart = activity.findViewById(R.id.chart);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The switch below must happen while the chart's enter animation is playing.
        waitFor(() -> chart.getChartAnimation() != null && chart.getChartAnimation().isPlaying());

        click(activity, R.id.fabBtnSwitch);
        // The all-languages chart has one line of three points and starts animating again.
        waitFor(() -> chart.getData().size() == 1 && chart.getData().get(0).size() == 3 && chart.getChartAnimation().isPlaying());
        assertEquals("3", text(activity, R.id.txtTitlePlayed));
        assertEquals(3, list.getAdapter().getItemCount());

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_switch_results, 0);
        // Back on the language, the chart has two points and its animation ends.
        waitFor(() -> chart.getData().size() == 1 && chart.getData().get(0).size() == 2 && !chart.getChartAnimation().isPlaying());
        assertEquals("2", text(activity, R.id.txtTitlePlayed));
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void resultsLeftWhileLoadingShowOnReturnAndASwitchWhileLoadingListsOnlyTheNewScope() {
        seedResults();
        // Background tasks are held from here on, before the screen starts, so its first load
        // stays pending.
        PausedExecutorService tasks = Harness.pausedTasks();
        ActivityController<QuizResultsActivity> controller = Robolectric.buildActivity(QuizResultsActivity.class, resultsIntent()).setup();
        QuizResultsActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        controller.pause().stop();
        tasks.runAll();
        controller.restart().resume();
        // The load that ran while the screen was stopped still fills the list after the resume.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("2", text(activity, R.id.txtTitlePlayed));
        chartSettled(activity);

        // To all languages and back before that load has run: only the language's two are listed.
        click(activity, R.id.fabBtnSwitch);
        // Two switches queue two loads before either has run; after runAll only the HTML scope's 2
        // results are listed, not the 3 of all languages.
        click(activity, R.id.fabBtnSwitch);
        tasks.runAll();
        idleFor(500);
        assertEquals(2, list.getAdapter().getItemCount());
        tasks.shutdown();
    }

    @Test
    public void resultDetailShowsEachQuestionAndClosesForAResultWithoutQuestions() {
        seedResults();
        QuizResultsActivity activity = startResults();
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        // The first row is the second seeded quiz, the one with five stored questions.
        list.getChildAt(0).findViewById(R.id.ltCnt).performClick();
        Dialog detail = shownDialog(activity, "QuizDetailDialog");
        waitFor(() -> detail.findViewById(R.id.ltCnt).getVisibility() == View.VISIBLE);
        assertEquals("HTML", text(detail, R.id.txtToolbarTitle));
        assertEquals("100%", text(detail, R.id.txtPercentage));
        assertEquals("1", text(detail, R.id.txtHint50));
        assertEquals("0", text(detail, R.id.txtHintSwitch));
        // The detail reflects that quiz's stored hints: 50:50 used, switch unused and the coin
        // hint shown as 2.
        assertEquals("2", text(detail, R.id.txtHintCoins));
        RecyclerView rows = detail.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getChildCount() > 0);
        // These rows come from seedResults, where question i has the right answer "right i".
        assertEquals("1. Question 0", text(rows.getChildAt(0), R.id.txtQuestion));
        assertEquals("right 0", text(rows.getChildAt(0), R.id.txtCorrect));
        detail.findViewById(R.id.imgBack).performClick();
        // Gives the dismissed detail time to be removed before the next row is clicked.
        idleFor(500);

        // The older quiz has no stored questions: its detail closes itself.
        int[] opened = {0};
        // Counts every fragment attached to the activity's manager from here on; exactly one
        // attach, with no "QuizDetailDialog" fragment left afterwards, means the detail was added
        // and then removed itself.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager fm, Fragment f, Context c) {
                opened[0]++;
            }
        }, false);
        list.getChildAt(1).findViewById(R.id.ltCnt).performClick();
        waitFor(() -> opened[0] == 1 && activity.getSupportFragmentManager().findFragmentByTag("QuizDetailDialog") == null);
    }

    @Test
    public void deleteAllRemovesTheListedResultsAfterTheConfirmation() {
        // The returned rows are kept so that the id of a deleted quiz can be checked afterwards.
        ArrayList<ModelListOfQuiz> seeded = seedResults();
        QuizResultsActivity activity = startResults();
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        click(activity, R.id.fabBtnDelete);
        Dialog confirm = shownDialog(activity, "DeleteAllDialog");
        assertEquals("Delete all quiz results of HTML?", text(confirm, R.id.txtDesc));
        // Cancel must leave all three seeded results stored.
        confirm.findViewById(R.id.btnCancel).performClick();
        idleFor(500);
        assertEquals(3, database.getQuizDao().getAll().size());

        click(activity, R.id.fabBtnDelete);
        // Confirming deletes only the two HTML results and leaves the css_basic row; the screen
        // shows its empty state, and the second quiz's stored questions go with it.
        shownDialog(activity, "DeleteAllDialog").findViewById(R.id.btnDelete).performClick();
        waitFor(() -> database.getQuizDao().getAll().size() == 1);
        waitFor(() -> activity.findViewById(R.id.ltEmpty).getVisibility() == View.VISIBLE);
        assertEquals("No quizzes", text(activity, R.id.txtEmptyTitle));
        assertEquals("css_basic", database.getQuizDao().getAll().get(0).getCategoryType());
        assertTrue(database.getQuizQuestionDao().getByQuizId(seeded.get(1).getId()).isEmpty());

        // The CSS result (4 questions) is still listed under all languages.
        click(activity, R.id.fabBtnSwitch);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chart).getVisibility());
    }

    // ---- helpers

    private QuizSimpleActivity startQuiz() {
        // The first question loads asynchronously, so the helper waits for its text; the toolbar
        // title confirms the HTML language.
        Intent intent = new Intent(context, QuizSimpleActivity.class).putExtra("ARG_LANGUAGE_ID", html.getId());
        QuizSimpleActivity activity = Robolectric.buildActivity(QuizSimpleActivity.class, intent).setup().get();
        waitFor(() -> !question(activity).isEmpty());
        assertEquals("HTML", text(activity, R.id.txtToolbarTitle));
        return activity;
    }

    /**
     * Every results test opens with these two extras, and the language id selects the HTML scope
     * that is shown first.
     */
    private Intent resultsIntent() {
        return new Intent(context, QuizResultsActivity.class)
                .putExtra("ARG_LANGUAGE_ID", html.getId()).putExtra("ARG_QUIZ_TYPE", "Section");
    }

    private QuizResultsActivity startResults() {
        QuizResultsActivity activity = Robolectric.buildActivity(QuizResultsActivity.class, resultsIntent()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waits for the adapter to fill and rows to be laid out, then for the chart animation, so
        // the tests read settled values.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        chartSettled(activity);
        return activity;
    }

    /** Waits for the chart's enter animation (timed by the wall clock) to end. */
    private static void chartSettled(Activity activity) {
        LineChartView chart = activity.findViewById(R.id.chart);
        // A null animation also counts as settled, because then none is running.
        waitFor(() -> chart.getChartAnimation() == null || !chart.getChartAnimation().isPlaying());
    }

    /** Two HTML results (the newer one with questions and hints) and one CSS result of 4 questions. */
    private ArrayList<ModelListOfQuiz> seedResults() {
        ArrayList<ModelListOfQuiz> quizzes = new ArrayList<>();
        // Saved in this order; the second row's id, read after saveQuiz, ties the five questions
        // below to it.
        quizzes.add(new ModelListOfQuiz(false, true, false, 0, 0, 5, 3, 2, 40, 1000L, 65000L, "html5"));
        quizzes.add(new ModelListOfQuiz(true, false, false, 2, 1, 5, 5, 0, 150, 2000L, 60000L, "html5"));
        quizzes.add(new ModelListOfQuiz(false, false, false, 0, 0, 4, 1, 3, 10, 1500L, 30000L, "css_basic"));
        for (ModelListOfQuiz quiz : quizzes) {
            database.getQuizDao().saveQuiz(quiz);
        }
        for (int i = 0; i < 5; i++) {
            // Question i has the right answer "right i", for i from 0 to 4.
            database.getQuizQuestionDao().saveQuestion(new ModelQuizQuestion(quizzes.get(1).getId(), "Question " + i,
                    "right " + i, "b", "c", "d", i, 1, 1));
        }
        return quizzes;
    }

    private Dialog shownDialog(FragmentActivity activity, String tag) {
        // The fragment is added asynchronously and its dialog is shown later still, so each step
        // is waited for in turn.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        waitFor(() -> fragment.getDialog() != null && fragment.getDialog().isShowing());
        return fragment.getDialog();
    }

    private String answerOf(String question) {
        for (ModelDocumentation documentation : documentations) {
            // Needs an exact name match; if no documentation has this name, the AssertionError
            // below fails the test.
            if (documentation.getName().equals(question)) {
                return StringUtils.capitalize(documentation.getDescription());
            }
        }
        throw new AssertionError("no documentation " + question);
    }

    /** Index (0-3) of the option that holds the current question's documentation description. */
    private int correct(Activity activity) {
        String answer = answerOf(question(activity));
        for (int i = 0; i < 4; i++) {
            // Returns the first matching option, so two options with equal text would give the
            // lower index.
            if (text(activity, OPTION_TEXTS[i]).equals(answer)) {
                return i;
            }
        }
        throw new AssertionError("no option holds " + answer);
    }

    private void answer(QuizSimpleActivity activity, int option) {
        String before = question(activity);
        // The saved count is taken first so the wait can also recognise the last answer, which
        // saves the quiz instead of showing a new question.
        int answered = database.getQuizDao().getAll().size();
        click(activity, OPTIONS[option]);
        // An option is only selected by the click above; fabBtn confirms it.
        click(activity, R.id.fabBtn);
        waitFor(() -> !question(activity).equals(before) || database.getQuizDao().getAll().size() > answered);
    }

    private int visibleOptions(Activity activity) {
        int visible = 0;
        for (int option : OPTIONS) {
            visible += activity.findViewById(option).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return visible;
    }

    private static String question(Activity activity) {
        return text(activity, R.id.txtQuestion);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Each click is followed by 600 ms of looper time, which is 12 steps.
        idleFor(600);
    }

    /** In steps, so that animations started on the way run their frames too. */
    private static void idleFor(long millis) {
        // The step count rounds up: 1100 ms gives 22 steps of 50 ms, and 30 ms gives 1.
        for (long step = 0; step < millis; step += 50) {
            Harness.idleFor(50);
        }
    }

    /** AsyncTasks run on their own threads and post back: advance the main looper until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // Each retry of the condition advances 50 ms of looper time.
        Harness.waitFor(condition, () -> idleFor(50), 5, Harness.TIMEOUT);
    }
}
