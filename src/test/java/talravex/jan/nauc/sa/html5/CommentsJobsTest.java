/*
 * Drives the comments screen of tutorial 101 under Robolectric against a local HTTP server that
 * Harness starts. Each change is checked twice: in the RecyclerView rows, and again by reading the
 * comments back through CommentApi or the server's recorded requests. setUp caches the languages,
 * keeps the one with server id 1 and logs in before every test, so comments posted from the screen
 * belong to the logged-in user. post() adds comments under other user ids directly through
 * HttpRequests. Screen work answers asynchronously, so the tests step the main looper with waitFor
 * and idle until the rows or dialogs they read are there.
 */
package talravex.jan.nauc.sa.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static talravex.jan.nauc.sa.html5.Harness.idle;
import static talravex.jan.nauc.sa.html5.Harness.idleFor;
import static talravex.jan.nauc.sa.html5.Harness.startServer;
import static talravex.jan.nauc.sa.html5.Harness.stopServer;
import static talravex.jan.nauc.sa.html5.Harness.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;
import java.util.function.BooleanSupplier;

import api.client.CommentApi;
import api.client.HttpRequests;
import api.client.LanguageApi;
import api.client.TutorialApi;
import api.client.UserApi;
import app.database.DatabaseHelper;
import app.model.ApiRequest;
import app.model.ContentType;
import app.util.AppConfig;
import app.util.AppPreferences;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import server.StandInServer;
import talravex.jan.nauc.sa.html5.activities.CommentsActivity;
import talravex.jan.nauc.sa.html5.activities.ProfileDetailActivity;
import talravex.jan.nauc.sa.html5.activities.TutorialDetailActivity;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;
import talravex.jan.nauc.sa.html5.models.ModelUser;

/**
 * The comments of a tutorial (jobs J42-J49), logged in as Ada against the server stand-in: paging, posting,
 * editing, deleting, copying, reporting, liking, the commenter's profile and the count change the reader gets back.
 * Tutorial 101 starts with Ada's two comments ("The example about headings helped me." is the newest).
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsJobsTest {

    /**
     * Texts of the two comments tutorial 101 holds at the start. The list shows the newest first,
     * so NEWEST is row 0 and OLDEST is row 1 until a test adds more.
     */
    private static final String NEWEST = "The example about headings helped me.";
    private static final String OLDEST = "A clear first lesson.";

    /**
     * Each test starts its own server and tearDown stops it. Tests that must hold back its answers
     * synchronize on this object.
     */
    private StandInServer server;
    private Context context;
    private AppPreferences prefs;
    private DatabaseHelper database;
    /**
     * The cached language with server id 1; its local id goes into every intent the tests build.
     */
    private ModelLanguage html;

    @Before
    public void setUp() throws Exception {
        // The server must run before any API call below. Languages are saved before login because
        // the intents need html's local database id.
        server = startServer();
        context = RuntimeEnvironment.getApplication();
        prefs = AppConfig.getPreferences(context);
        database = AppConfig.getDatabaseHelper(context);
        database.getLanguageDao().saveLanguages(LanguageApi.fetchLanguages(prefs));
        html = database.getLanguageDao().getByServerId(1);
        // Logs in as user 1, the id the profile test expects for the screen's own comments, and
        // stores the returned user in the preferences.
        prefs.saveUser(HttpRequests.getGson().fromJson(UserApi.loginUser(prefs, "ada@example.com", "secret1").getData(), ModelUser.class));
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    @Test
    public void listLoadsFifteenAtATimeAndTheNextPageOnScroll() throws Exception {
        // Sixteen more comments plus the two existing ones make 18: a first page of 15 and a
        // second page of 3.
        for (int i = 1; i <= 16; i++) {
            post(2, "Comment " + i);
        }
        // open(15) waits only for the first page, so the second page has not been asked for yet.
        CommentsActivity activity = open(15);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals("Comment 16", text(row(activity, 0), R.id.txtComment));
        // Comments by user 2 show under the name the server gives that user.
        assertEquals("Blocked User", text(row(activity, 0), R.id.txtUsername));

        // Scrolling far past the end asks for the next page, and the count goes from 15 to 18.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 18);
        // row() only returns positions that are laid out, so position 17 is brought on screen
        // first.
        list.scrollToPosition(17);
        idle();
        assertEquals(OLDEST, text(row(activity, 17), R.id.txtComment));
    }

    @Test
    public void postRefusesAnEmptyCommentAndASecondOneWithinTheMinute() throws Exception {
        CommentsActivity activity = open(2);
        EditText input = activity.findViewById(R.id.editText);

        // With the input empty, send only shows a toast; no request goes out.
        activity.findViewById(R.id.ltSend).performClick();
        assertEquals(context.getString(R.string.dialog_comment_wrong_short), ShadowToast.getTextOfLatestToast());

        input.setText("Nice lesson");
        activity.findViewById(R.id.ltSend).performClick();
        // An accepted post adds the new row at the top, so 2 becomes 3, and it clears the input.
        waitFor(() -> count(activity) == 3);
        assertEquals("Nice lesson", text(row(activity, 0), R.id.txtComment));
        assertEquals("", input.getText().toString());
        assertEquals("Nice lesson", CommentApi.getComments(prefs, ContentType.Tutorials, 101, 0)[0].getComment());

        // A second post right after the first is refused with the comment_wait toast, and neither
        // the list nor the server gains a fourth comment.
        input.setText("Again");
        activity.findViewById(R.id.ltSend).performClick();
        idle();
        assertEquals(context.getString(R.string.comment_wait), ShadowToast.getTextOfLatestToast());
        assertEquals(3, count(activity));
        assertEquals(3, CommentApi.getComments(prefs, ContentType.Tutorials, 101, 0).length);
    }

    @Test
    public void editIsPrefilledRefusesAnEmptyTextAndSavesTheNewOne() throws Exception {
        CommentsActivity activity = open(2);
        // Row 0 is the newest comment, written by the logged-in user, and its menu offers edit.
        choose(activity, 0, R.string.popup_comment_edit);
        Dialog dialog = dialog(activity, "EditCommentDialog");
        EditText edit = dialog.findViewById(R.id.editComment);
        assertEquals(NEWEST, edit.getText().toString());

        // Spaces alone count as too short: the error goes on the field instead of a request being
        // sent.
        edit.setText("   ");
        dialog.findViewById(R.id.btnEdit).performClick();
        assertEquals(context.getString(R.string.dialog_comment_wrong_short), edit.getError().toString());

        edit.setText("Edited: headings helped.");
        dialog.findViewById(R.id.btnEdit).performClick();
        // Waiting until the fragment is removed lets the edit request finish before the row and
        // the server are read.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("EditCommentDialog") == null);
        assertEquals("Edited: headings helped.", text(row(activity, 0), R.id.txtComment));
        assertEquals("Edited: headings helped.", CommentApi.getComments(prefs, ContentType.Tutorials, 101, 0)[0].getComment());
    }

    @Test
    public void deleteWaitsForTheConfirmationAndBackReportsOneLess() throws Exception {
        CommentsActivity activity = open(2);
        choose(activity, 0, R.string.popup_comment_delete);
        // Cancel closes the confirmation without deleting, so both comments stay.
        dialog(activity, "DeleteCommentDialog").findViewById(R.id.btnCancel).performClick();
        idle();
        assertEquals(2, count(activity));

        choose(activity, 0, R.string.popup_comment_delete);
        dialog(activity, "DeleteCommentDialog").findViewById(R.id.btnDelete).performClick();
        // Confirming removes row 0, which leaves OLDEST as the only row.
        waitFor(() -> count(activity) == 1);
        assertEquals(OLDEST, text(row(activity, 0), R.id.txtComment));
        assertEquals(1, CommentApi.getComments(prefs, ContentType.Tutorials, 101, 0).length);

        // Back finishes the screen and reports the net change of the count in
        // INTENT_COUNT_COMMENTS_CHANGE; one deletion gives -1. The default of 0 would fail the
        // check if the extra were missing.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(-1, shadowOf(activity).getResultIntent().getIntExtra("INTENT_COUNT_COMMENTS_CHANGE", 0));
    }

    @Test
    public void copyPutsTheCommentOnTheClipboard() {
        CommentsActivity activity = open(2);
        // Row 1 is OLDEST; copying it fills the system clipboard and confirms with a toast.
        choose(activity, 1, R.string.popup_comment_copy);

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(OLDEST, clipboard.getText().toString());
        assertEquals(context.getString(R.string.popup_comment_copy_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportOfAnotherUsersCommentNeedsAReasonAndAMessage() throws Exception {
        // The comment by user 2 becomes row 0, so the logged-in user reports someone else's
        // comment. Its id is checked in the report that is sent.
        int commentId = post(2, "Buy cheap watches here");
        CommentsActivity activity = open(3);
        choose(activity, 0, R.string.popup_comment_report);
        Dialog dialog = dialog(activity, "ReportCommentDialog");
        EditText message = dialog.findViewById(R.id.editMessage);

        // While the spinner is still at position 0, no reason is chosen and the dialog refuses
        // with a toast.
        dialog.findViewById(R.id.btnReport).performClick();
        assertEquals(context.getString(R.string.dialog_report_type_unselected), ShadowToast.getTextOfLatestToast());
        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(1);
        // With a reason but an empty message, the error goes on the message field and
        // server.records shows that no report was sent.
        dialog.findViewById(R.id.btnReport).performClick();
        assertEquals(context.getString(R.string.dialog_message_wrong_short), message.getError().toString());
        assertTrue(server.records("reports").isEmpty());

        message.setText("An advert, not a comment.");
        dialog.findViewById(R.id.btnReport).performClick();
        // The fragment is removed once the report has gone out. The server then holds exactly one
        // report, whose report_type 'spam' is the reason at spinner position 1.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ReportCommentDialog") == null);
        assertEquals(context.getString(R.string.reportcomment_result_success), ShadowToast.getTextOfLatestToast());
        List<String> reports = server.records("reports");
        assertEquals(1, reports.size());
        JSONObject report = new JSONObject(reports.get(0));
        assertEquals("comments", report.getString("data_type"));
        assertEquals(commentId, report.getInt("row_id"));
        assertEquals("spam", report.getString("report_type"));
    }

    @Test
    public void likeAndUnlikeMoveTheCommentsCounter() throws Exception {
        CommentsActivity activity = open(2);
        // Row 0 starts with 0 likes. A tap likes it, the counter shows 1, and the server marks the
        // comment as liked by this user.
        row(activity, 0).findViewById(R.id.ltRate).performClick();
        waitFor(() -> "1".equals(text(row(activity, 0), R.id.txtRate)));
        assertTrue(CommentApi.getComments(prefs, ContentType.Tutorials, 101, 0)[0].hasLiked());

        // A second tap takes the like back, so the counter returns to 0 and the server flag
        // clears.
        row(activity, 0).findViewById(R.id.ltRate).performClick();
        waitFor(() -> "0".equals(text(row(activity, 0), R.id.txtRate)));
        assertFalse(CommentApi.getComments(prefs, ContentType.Tutorials, 101, 0)[0].hasLiked());
    }

    @Test
    public void avatarOpensTheCommentersProfileAndItsUpdateShowsInTheList() {
        CommentsActivity activity = open(2);
        // The avatar starts ProfileDetailActivity for a result with request code 69 for user id 1.
        // Since that is the logged-in user, ARG_IS_MY_PROFILE is true.
        row(activity, 0).findViewById(R.id.profileImage).performClick();
        ShadowActivity.IntentForResult profile = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ProfileDetailActivity.class.getName(), profile.intent.getComponent().getClassName());
        assertEquals(69, profile.requestCode);
        assertEquals(1, profile.intent.getIntExtra("ARG_USER_ID", 0));
        assertTrue(profile.intent.getBooleanExtra("ARG_IS_MY_PROFILE", false));

        // The new name is stored in prefs before the result comes back. RESULT_OK with
        // INTENT_USER_UPDATE makes both of the user's rows show it.
        prefs.setUserName("Ada King");
        shadowOf(activity).receiveResult(profile.intent, Activity.RESULT_OK, new Intent().putExtra("INTENT_USER_UPDATE", true));
        idle();
        assertEquals("Ada King", text(row(activity, 0), R.id.txtUsername));
        assertEquals("Ada King", text(row(activity, 1), R.id.txtUsername));
    }

    @Test
    public void aPageOrPostStillUnderWayWhenTheScreenStopsIsShownOnReturn() {
        // While the test holds the stand-in, it answers nothing: the request is still under way when the screen stops.
        ActivityController<CommentsActivity> controller;
        // setup() sends the first page request, which stays blocked, and pause and stop run before
        // any answer can arrive.
        synchronized (server) {
            controller = Robolectric.buildActivity(CommentsActivity.class, intent()).setup();
            controller.pause().stop();
        }
        // Leaving the block lets the server answer; after restart and resume the delivered page
        // still shows both comments.
        controller.restart().resume();
        CommentsActivity activity = controller.get();
        waitFor(() -> count(activity) == 2);

        ((EditText) activity.findViewById(R.id.editText)).setText("Nice lesson");
        // The progress dialog appears when send is tapped. It is kept here so the test can check
        // it was dismissed after the screen came back.
        AlertDialog progress;
        synchronized (server) {
            activity.findViewById(R.id.ltSend).performClick();
            progress = ShadowAlertDialog.getLatestAlertDialog();
            controller.pause().stop();
        }
        controller.restart().resume();
        // After resuming, the new comment is row 0 and the progress dialog no longer shows.
        waitFor(() -> count(activity) == 3);
        assertEquals("Nice lesson", text(row(activity, 0), R.id.txtComment));
        assertFalse(progress.isShowing());
    }

    @Test
    public void pullAfterAFailedFirstPageLoadsTheFirstPageAndPagingGoesOn() throws Exception {
        for (int i = 1; i <= 16; i++) {
            post(2, "Comment " + i);
        }
        // Nothing answers on port 1: the first page fails.
        HttpRequests.setServerAddress("http://127.0.0.1:1");
        // setup() sends the first page request, which fails against port 1.
        CommentsActivity activity = Robolectric.buildActivity(CommentsActivity.class, intent()).setup().get();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.ltRefresh);
        // After the failure loading goes back to false and the list holds nothing.
        waitFor(() -> !activity.loading);
        assertEquals(0, count(activity));

        // Pointing back at the server before the pull lets the refresh load the first 15, newest
        // first; scrolling then loads the other 3.
        HttpRequests.setServerAddress(server.url());
        pull(refresh);
        waitFor(() -> count(activity) == 15);
        assertEquals("Comment 16", text(row(activity, 0), R.id.txtComment));

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.scrollBy(0, 100000);
        waitFor(() -> count(activity) == 18);
    }

    @Test
    public void backFromTheCommentsUpdatesTheReadersCounter() throws Exception {
        // The reader's info bar shows an indeterminate CircularProgressView while it loads.
        ShadowChoreographer.setPaused(true);
        // Tutorial 101 is stored locally before the reader opens it by server id.
        database.getTutorialDao().insertAll(TutorialApi.fetchTutorials(prefs, "html5"));
        Intent intent = new Intent(context, TutorialDetailActivity.class);
        intent.putExtra("ARG_LANGUAGE_ID", html.getId());
        intent.putExtra("ARG_TUTORIAL_SERVER_ID", 101);
        TutorialDetailActivity reader = Robolectric.buildActivity(TutorialDetailActivity.class, intent).setup().get();
        // The counter on the reader's first page shows the server's count, 2.
        waitFor(() -> "2".equals(comments(reader)));

        // Tapping the counter starts CommentsActivity for a result with request code 68. The test
        // builds that activity from the same intent, as the system would.
        page(reader).getView().findViewById(R.id.ltComments).performClick();
        ShadowActivity.IntentForResult comments = shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(68, comments.requestCode);
        CommentsActivity activity = Robolectric.buildActivity(CommentsActivity.class, comments.intent).setup().get();
        waitFor(() -> count(activity) == 2);
        assertEquals("Introduction to HTML", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        ((EditText) activity.findViewById(R.id.editText)).setText("Thanks!");
        activity.findViewById(R.id.ltSend).performClick();
        waitFor(() -> count(activity) == 3);
        // Posting one comment and going back leaves a result. Handing that result to the reader
        // raises its counter from 2 to 3.
        activity.onBackPressed();

        shadowOf(reader).receiveResult(comments.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        waitFor(() -> "3".equals(comments(reader)));
    }

    // ---- helpers

    /** Opens the comments of tutorial 101 as the reader does and waits for the first page. */
    private CommentsActivity open(int expected) {
        CommentsActivity activity = Robolectric.buildActivity(CommentsActivity.class, intent()).setup().get();
        // expected must match what the first page yields: 2 with the two starting comments, 15
        // once more than 15 exist.
        waitFor(() -> count(activity) == expected);
        return activity;
    }

    /** The reader's intent for the comments of tutorial 101. */
    private Intent intent() {
        // The same extras the reader passes. ARG_DATA_EVENT_FAVORITE carries the content type key,
        // Tutorials here.
        Intent intent = new Intent(context, CommentsActivity.class);
        intent.putExtra("ARG_TITLE", "Introduction to HTML");
        intent.putExtra("ARG_LANGUAGE_ID", html.getId());
        intent.putExtra("ARG_DATA_EVENT_FAVORITE", ContentType.Tutorials.getKey());
        intent.putExtra("ARG_SERVER_ID", 101);
        return intent;
    }

    /**
     * Drags a finger down the list far enough to refresh. The layout then moves its spinner (the drag brought it to the
     * front: the last child) into place and asks the screen to refresh when that animation ends; views aren't drawn
     * here, so the test ends it.
     */
    private static void pull(SwipeRefreshLayout refresh) throws Exception {
        // Down at y 10, moves to y 100 and y 1000, then up: a drag long enough for the layout to
        // report refreshing, as the assertion checks.
        long now = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x, 1000, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x, 1000, 0));
        assertTrue(refresh.isRefreshing());
        // View.onAnimationEnd is protected, so reflection calls it on the spinner to finish its
        // move and fire the refresh.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(refresh.getChildAt(refresh.getChildCount() - 1));
    }

    /** Another user's comment on tutorial 101, sent to the stand-in as the app sends one; returns its id. */
    private int post(int userId, String text) throws Exception {
        // my_user_id sets the author, so the comment does not belong to the logged-in user.
        JSONObject body = new JSONObject().put("data_type", "tutorials").put("server_id", 101)
                .put("my_user_id", userId).put("comment", text);
        // Sent with an empty first argument; the response data is JSON that holds the new
        // comment_id.
        String answer = HttpRequests.postApiMethod("", ApiRequest.AddComment,
                RequestBody.create(body.toString(), MediaType.parse("application/json"))).getData();
        return new JSONObject(answer).getInt("comment_id");
    }

    private static int count(CommentsActivity activity) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
        // Before the adapter is set the count is 0 rather than an exception, so waitFor can poll
        // from the start.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static View row(CommentsActivity activity, int position) {
        // Idling first lets pending layouts run. A position that is not laid out has no holder and
        // fails the assertion.
        idle();
        RecyclerView.ViewHolder holder = ((RecyclerView) activity.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is not shown", holder);
        return holder.itemView;
    }

    /** Opens a row's popup menu (imgMore) and taps the item with that title. */
    private static void choose(CommentsActivity activity, int position, int title) {
        row(activity, position).findViewById(R.id.imgMore).performClick();
        idle();
        // The popup's content is a ListView of MenuItems, matched by their title string.
        ListView menu = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (activity.getString(title).equals(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString())) {
                // Clicking position i runs the menu's handler for that item. Idling afterwards
                // lets any dialog it opens be added.
                menu.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        fail(activity.getString(title) + " is not in the menu");
    }

    private static Dialog dialog(FragmentActivity activity, String tag) {
        // Dialog fragments are added by a pending transaction, so the looper runs before the
        // lookup.
        idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " is not shown", fragment);
        return fragment.getDialog();
    }

    private static Fragment page(FragmentActivity activity) {
        // The tag a FragmentPagerAdapter gives the page at position 0: the prefix, the view pager
        // id and the position.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
    }

    /** The comment counter of the reader's first page, null until the page is shown. */
    private static String comments(FragmentActivity reader) {
        Fragment page = page(reader);
        // Returning null while the page or its view is missing keeps waitFor polling instead of
        // throwing.
        return page == null || page.getView() == null ? null : text(page.getView(), R.id.txtComments);
    }

    /**
     * Tasks run on AsyncTask's threads and answer on the main looper: run it until the condition holds. Each round
     * lets a frame pass, since a paused choreographer (the reader's spinner) holds back layouts and what waits on them.
     */
    private static void waitFor(BooleanSupplier condition) {
        // Harness.waitFor checks the condition and runs idleFor(20) between checks.
        Harness.waitFor(condition, () -> idleFor(20));
    }
}
