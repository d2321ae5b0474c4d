/*
 * Robolectric tests that start each older screen from a real Intent, drive its views, and check
 * the text shown, the coins stored in preferences and the intents it starts. Time-based behaviour
 * is stepped by hand: the Harness idle and idleFor helpers run the main looper, so timers and
 * posted results fire in a fixed order. setUp clears the coin balance on the shared AppPreferences
 * before every test, and tests that need a balance set it themselves. The quiz tests go through
 * startQuiz to confirm the settings dialog. The file manager tests write real files under the
 * external storage directory and poll with waitUntil while the listing loads in the background.
 */
package talravex.jan.nauc.sa.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talravex.jan.nauc.sa.html5.Harness.idle;
import static talravex.jan.nauc.sa.html5.Harness.idleFor;
import static talravex.jan.nauc.sa.html5.Harness.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import app.util.AppConfig;
import app.util.AppPreferences;
import talravex.jan.nauc.sa.html5.activities.FileManagerActivity;
import talravex.jan.nauc.sa.html5.activities.ListviewActivity;
import talravex.jan.nauc.sa.html5.activities.QuizActivity;
import talravex.jan.nauc.sa.html5.activities.TagDetailActivity;

/**
 * The older screens of issue 17, each started by its Intent: the quiz from the bundled questions
 * (J109), the reference lists (J111), a tag's detail (J112) and the file manager (J114).
 */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTwoTest {

    private Context app;
    /**
     * Taken from AppConfig for each test; the screens store coins through these preferences, so
     * getLocalCoins shows what the quiz or tag screen wrote.
     */
    private AppPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = AppConfig.getPreferences(app);
        // Gives the coin arithmetic below a known base; without it, a balance left by an earlier
        // test would change every expected total.
        prefs.clearCoins();
    }

    /** Runs the main looper until an AsyncTask's result has been posted back. */
    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds of wall time; the looper is drained each
        // round because the background result only lands once it is posted to the main thread.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Turns a timeout into a failed assertion instead of letting the test go on with an unset
        // adapter.
        assertTrue(done.getAsBoolean());
    }

    /** Starts the quiz and confirms its settings dialog with the given database and question count. */
    private QuizActivity startQuiz(int database, String count) {
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, new Intent(app, QuizActivity.class)).setup().get();
        // The settings dialog opens during setup, so it is the latest AlertDialog at this point.
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.Spinner) settings.findViewById(R.id.spinnerDatabase)).setSelection(database);
        // Spinner selection callbacks are posted rather than called directly; idling delivers the
        // database choice before the count is typed.
        idle();
        ((com.rey.material.widget.EditText) settings.findViewById(R.id.edittxtInput)).setText(count);
        settings.findViewById(R.id.btnOk).performClick();
        idle();
        // If the dialog is still showing, OK refused the input and the quiz never started, so the
        // later steps would act on an empty screen.
        assertFalse(settings.isShowing());
        return quiz;
    }

    @Test
    public void quizAsksTheChosenNumberOfQuestionsCountsCoinsAndAwardsTheLevel() {
        // 96 keeps every outcome of two questions above 100 after the bonus: 0 right gives
        // 96−10+35=121, 1 right gives 96+2−5+50=143, 2 right gives 96+4+50=150, so the level award
        // dialog always follows.
        prefs.setCoinsInt(96);
        QuizActivity quiz = startQuiz(0, "2");
        assertEquals("96", text(quiz, R.id.txtCoins));
        assertFalse(text(quiz, R.id.txtQuestion).isEmpty());
        // After one second of looper time the timer text still reads 30.
        idleFor(1000);
        assertEquals("30", text(quiz, R.id.txtTime));

        // Always taps the first answer, whether or not it is right; the level text follows the
        // question number, 1 then 2.
        for (int q = 1; q <= 2; q++) {
            quiz.findViewById(R.id.ltAnswer1).performClick();
            // 1500 ms lets the delayed result panel appear before it is checked.
            idleFor(1500);
            assertEquals(View.VISIBLE, quiz.findViewById(R.id.ltResult).getVisibility());
            assertEquals(String.valueOf(q), text(quiz, R.id.txtLevel));
            quiz.findViewById(R.id.txtNextQuestion).performClick();
            idle();
        }
        // +2 a right answer, -5 a wrong one
        int right = Integer.parseInt(text(quiz, R.id.txtCorrect));
        // The count of right answers is read from the screen because the order of the questions is
        // not fixed. With one right answer: 96 + 2 − 5 = 93.
        int coins = 96 + 2 * right - 5 * (2 - right);
        assertEquals(String.valueOf(coins), text(quiz, R.id.txtCoins));

        // results: one row a question, then Back ends the quiz with its bonus (hints unused: +50 when no
        // more wrong than right answers, else +35)
        AlertDialog results = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, ((ListView) results.findViewById(R.id.listview)).getAdapter().getCount());
        results.findViewById(R.id.btnOk).performClick();
        idle();
        // With two questions, right >= 1 is the same as "no more wrong than right": 1 right and 1
        // wrong earns 50, while 0 right and 2 wrong earns 35.
        int total = coins + (right >= 1 ? 50 : 35);
        assertEquals(total, prefs.getLocalCoins());

        // past 100 coins for the first time: the level 1 award dialog, whose OK closes the screen
        AlertDialog award = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Level 1", ((TextView) award.findViewById(R.id.txtLevel)).getText().toString());
        award.findViewById(R.id.btnOk).performClick();
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void quizAgainStartsANewRoundAfterTheAd() {
        // A one-question round, so Next after the answer goes straight to the results dialog.
        QuizActivity quiz = startQuiz(0, "1");
        quiz.findViewById(R.id.ltAnswer2).performClick();
        idleFor(1500);
        quiz.findViewById(R.id.txtNextQuestion).performClick();
        idle();
        AlertDialog results = ShadowAlertDialog.getLatestAlertDialog();
        results.findViewById(R.id.btnAgain).performClick();
        idle();
        // the ad closes at once here; then the settings dialog opens for the next round
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        // The identity check makes sure a new settings dialog opened, rather than the results
        // dialog still being the latest.
        assertTrue(settings != results && settings.isShowing());
        settings.findViewById(R.id.btnOk).performClick();
        idle();
        // the count starts again: the new round's first answer is question 1
        quiz.findViewById(R.id.ltAnswer2).performClick();
        idleFor(1500);
        // A level of 1 after the first answer of the new round shows that the question count was
        // reset and did not carry on from the previous round.
        assertEquals("1", text(quiz, R.id.txtLevel));
        assertFalse(quiz.isFinishing());
    }

    @Test
    public void quizQuestionTimesOutAfterThirtySecondsUnlessFrozen() {
        // Spinner index 1 selects the tag questions; 20 questions keeps the round open for the
        // whole timing check.
        QuizActivity quiz = startQuiz(1, "20");
        // the tag quiz: 20 questions built from the html_tags table
        idleFor(11000);
        // Trace of the timer: 11 s after start the text reads 20, matching the 30 shown after 1 s
        // in the first test.
        assertEquals("20", text(quiz, R.id.txtTime));
        idleFor(20000);
        // A further 20 s, 31 s in all, runs the question out; the timeout counts as one wrong
        // answer and shows the result panel.
        assertEquals("1", text(quiz, R.id.txtWrong));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.ltResult).getVisibility());

        quiz.findViewById(R.id.txtNextQuestion).performClick();
        idle();
        // Freeze is a one-shot hint: using it hides its icon.
        quiz.findViewById(R.id.imgHintFreeze).performClick();
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.imgHintFreeze).getVisibility());
        idleFor(40000);
        // Even after 40 s, longer than the 30 s limit, the frozen question adds no wrong answer
        // and the level stays at 1, so no new question was counted.
        assertEquals("1", text(quiz, R.id.txtWrong));
        assertEquals("1", text(quiz, R.id.txtLevel));
    }

    @Test
    public void quizHintsHideWrongAnswersAndCanBeBoughtBackForFiftyCoins() {
        // 60 coins: after a right answer (+2) the balance is 62, which is enough for the 50-coin
        // buy and leaves 12.
        prefs.setCoinsInt(60);
        QuizActivity quiz = startQuiz(0, "3");
        int[] rows = {R.id.ltAnswer1, R.id.ltAnswer2, R.id.ltAnswer3, R.id.ltAnswer4};
        int[] texts = {R.id.txtAnswer1, R.id.txtAnswer2, R.id.txtAnswer3, R.id.txtAnswer4};

        quiz.findViewById(R.id.imgHint50).performClick();
        int hidden = 0;
        for (int t : texts) {
            // The 50/50 hint hides answer texts, not whole rows, so the texts are what gets
            // counted.
            hidden += quiz.findViewById(t).getVisibility() == View.INVISIBLE ? 1 : 0;
        }
        assertEquals(2, hidden);

        quiz.findViewById(R.id.imgHintAndroid).performClick();
        int left = -1;
        for (int i = 0; i < 4; i++) {
            if (quiz.findViewById(rows[i]).getVisibility() == View.VISIBLE) {
                // Fails if a second row is still visible; the Android hint must leave exactly one.
                assertEquals(-1, left);
                left = i;
            }
        }
        // the one answer left is the right one
        quiz.findViewById(rows[left]).performClick();
        idleFor(1500);
        assertEquals("1", text(quiz, R.id.txtCorrect));
        // 60 + 2 for the right answer = 62.
        assertEquals("62", text(quiz, R.id.txtCoins));

        // the buy hint shows from 50 coins on and brings the used hints back
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.imgHintBuy).getVisibility());
        quiz.findViewById(R.id.imgHintBuy).performClick();
        // 62 − 50 = 12; the same value must reach both the screen and the stored preferences.
        assertEquals("12", text(quiz, R.id.txtCoins));
        assertEquals(12, prefs.getLocalCoins());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.imgHint50).getVisibility());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.imgHintAndroid).getVisibility());
    }

    @Test
    public void referenceListsShowTheirBundledTables() {
        // Pairs of the "position" extra and the row count of its table; positions 3 and 4 are not
        // checked here.
        int[][] positionsAndRows = {{0, 10}, {1, 10}, {2, 12}, {5, 8}, {6, 8}};
        for (int[] pr : positionsAndRows) {
            Intent intent = new Intent(app, ListviewActivity.class)
                    .putExtra("position", pr[0]).putExtra("positionPolozkyText", "List " + pr[0]);
            ListviewActivity list = Robolectric.buildActivity(ListviewActivity.class, intent).setup().get();
            ListView view = list.findViewById(R.id.list);
            assertEquals(pr[1], view.getAdapter().getCount());
            assertEquals("List " + pr[0], ((Toolbar) list.findViewById(R.id.myToolbar)).getTitle().toString());
        }
        // the colour list: the first row is black with its code
        ListviewActivity colours = Robolectric.buildActivity(ListviewActivity.class,
                new Intent(app, ListviewActivity.class).putExtra("position", 2)).setup().get();
        ListView view = colours.findViewById(R.id.list);
        // A null convertView makes the adapter inflate and bind a fresh row for position 0.
        View row = view.getAdapter().getView(0, null, view);
        assertEquals("Black", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("#000000", ((TextView) row.findViewById(R.id.txtDesc)).getText().toString());
    }

    @Test
    public void tagDetailShowsTheTagCopiesAndSharesItsExampleAndRewardsEveryFifteenth() {
        // Opens the tag with _id 2 and a tagCounter of 15, the value for which the screen rewards
        // coins.
        Intent intent = new Intent(app, TagDetailActivity.class).putExtra("_id", 2).putExtra("tagCounter", 15);
        ActivityController<TagDetailActivity> controller = Robolectric.buildActivity(TagDetailActivity.class, intent).setup();
        TagDetailActivity tag = controller.get();
        assertEquals("<h1> až <h6>", ((Toolbar) tag.findViewById(R.id.myToolbar)).getTitle().toString());
        assertEquals(2, ((ViewPager) tag.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals("Headings", text(tag, R.id.txtSubtitle));
        // The 100 coins come from opening the screen with a counter of 15 on the balance cleared
        // in setUp.
        assertEquals(100, prefs.getLocalCoins());

        // The copy and share actions are fired as menu items through the activity shadow, not as
        // view clicks.
        shadowOf(tag).clickMenuItem(R.id.action_copy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String code = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(code.startsWith("<h1>Heading 1</h1>"));
        assertEquals("The example code is copied.", ShadowToast.getTextOfLatestToast());

        shadowOf(tag).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(tag).getNextStartedActivity();
        // The share goes through a chooser; the real ACTION_SEND intent is wrapped in the
        // chooser's EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the copied example, so both actions use the same code.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(code));
    }

    @Test
    public void fileManagerShowsAnEmptyListWhenTheStorageCannotBeListed() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Removes the storage root itself, so the manager finds no directory it can list.
        FileManagerActivity.deleteRecursively(root);
        FileManagerActivity manager = Robolectric.buildActivity(FileManagerActivity.class,
                new Intent(app, FileManagerActivity.class)).setup().get();
        final ListView list = manager.findViewById(R.id.list);
        // The listing is loaded off the main thread; the adapter is set only when the result is
        // posted back.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
        // Even with nothing to list, the path line still shows the storage root.
        assertEquals(root.getPath(), text(manager, R.id.txtPath));
    }

    @Test
    public void fileManagerBrowsesOpensIntoTheSandboxTogglesDetailsAndDeletes() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File site = new File(root, "site");
        site.mkdirs();
        FileWriter writer = new FileWriter(new File(site, "index.html"));
        // The CRLF ending is deliberate: the sandbox check at the end expects it stored as a
        // single LF.
        writer.write("<p>Hello</p>\r\n");
        writer.close();
        new File(site, "photo.png").createNewFile();

        FileManagerActivity manager = Robolectric.buildActivity(FileManagerActivity.class,
                new Intent(app, FileManagerActivity.class)).setup().get();
        final ListView list = manager.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(root.getPath(), text(manager, R.id.txtPath));

        // into the folder: the html file is offered for the sandbox
        int folder = -1;
        // The folder's row is found by its File rather than by position, so the test does not
        // depend on how the list is sorted. The last match wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((talravex.jan.nauc.sa.html5.models.ModelFile) list.getAdapter().getItem(i)).getFile().equals(site)) {
                folder = i;
            }
        }
        list.performItemClick(null, folder, 0);
        assertEquals(site.getPath(), text(manager, R.id.txtPath));
        // Two entries, the html file and the png; the later steps use index.html at row 0 and
        // photo.png at row 1.
        assertEquals(2, list.getAdapter().getCount());

        // details on: size and date under each name
        manager.findViewById(R.id.imgDetail).performClick();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.txtDetail).getVisibility());

        // a file the sandbox can't take opens in another app
        list.performItemClick(null, 1, 0);
        // Opening the png hands it to another app with ACTION_VIEW instead of the sandbox.
        assertEquals(Intent.ACTION_VIEW, shadowOf(manager).getNextStartedActivity().getAction());

        // delete with confirmation
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnOk).performClick();
        // Deletion runs in the background, so the test waits for the count to drop from 2 to 1
        // before checking the file system.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertFalse(new File(site, "photo.png").exists());

        // load the page into the sandbox: its text, name and extension are kept for it
        list.performItemClick(null, 0, 0);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        ListView options = choice.findViewById(R.id.list);
        // Picks the first option of the choice dialog, which loads the file into the sandbox; the
        // manager then finishes with RESULT_OK.
        options.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        assertTrue(manager.isFinishing());
        // The stored text has the CRLF turned into LF, and the file name is split into its base
        // name and its extension with the dot.
        assertEquals("<p>Hello</p>\n", App.getPrefs().getString("obsahPieskoviska", null));
        assertEquals("index", App.getPrefs().getString("nazovSuboru", null));
        assertEquals(".html", App.getPrefs().getString("priponaSuboru", null));
    }
}
