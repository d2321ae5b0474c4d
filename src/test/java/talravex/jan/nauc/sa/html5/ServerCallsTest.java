/*
 * Drives the app's server calls through its own tasks, services and api/client classes against a
 * StandInServer that setUp starts before every test and tearDown stops after it. The calls covered
 * are content lists, file downloads, login and registration, profile and password, comments,
 * likes, counters, problem reports and email. Each task reports through a listener, and the test
 * keeps that answer in a one-element array that starts out holding the PENDING marker. await then
 * runs main-looper work until the listener has replaced the marker. Tests that act as a user first
 * log in and save that user into the shared preferences that every later task is given.
 */
package talravex.jan.nauc.sa.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static talravex.jan.nauc.sa.html5.Harness.poll;
import static talravex.jan.nauc.sa.html5.Harness.startServer;
import static talravex.jan.nauc.sa.html5.Harness.stopServer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import api.client.TutorialApi;
import app.database.DatabaseHelper;
import app.model.CategoryType;
import app.model.CodeType;
import app.model.ContentType;
import app.tasks.AddCommentTask;
import app.tasks.ChangePasswordTask;
import app.tasks.DeleteCommentTask;
import app.tasks.DeleteProfileTask;
import app.tasks.EditCommentTask;
import app.tasks.ChangeLikeTask;
import app.tasks.GetCommentsTask;
import app.tasks.GetDocumentationsTask;
import app.tasks.GetInterviewsTask;
import app.tasks.GetLanguagesTask;
import app.tasks.GetProfileTask;
import app.tasks.GetSourceCodesTask;
import app.tasks.GetTutorialsTask;
import app.tasks.LoadDataInfoTask;
import app.tasks.LoginTask;
import app.tasks.RegisterTask;
import app.tasks.ReportProblemTask;
import app.tasks.SaveAboutTask;
import app.tasks.SaveTutorialDetailTask;
import app.tasks.SendEmailTask;
import app.tasks.UpdateProfileTask;
import app.util.AppConfig;
import app.util.AppPreferences;
import server.StandInServer;
import talravex.jan.nauc.sa.html5.interfaces.LoginUserListener;
import talravex.jan.nauc.sa.html5.interfaces.UpdateMyProfileListener;
import talravex.jan.nauc.sa.html5.models.ModelApiCall;
import talravex.jan.nauc.sa.html5.models.ModelComment;
import talravex.jan.nauc.sa.html5.models.ModelDataInfo;
import talravex.jan.nauc.sa.html5.models.ModelDocumentation;
import talravex.jan.nauc.sa.html5.models.ModelEmail;
import talravex.jan.nauc.sa.html5.models.ModelInterview;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;
import talravex.jan.nauc.sa.html5.models.ModelSourceCode;
import talravex.jan.nauc.sa.html5.models.ModelTutorial;
import talravex.jan.nauc.sa.html5.models.ModelUser;
import talravex.jan.nauc.sa.html5.services.UpdateAddedLanguagesService;
import talravex.jan.nauc.sa.html5.services.UpdateMyStatsService;

/**
 * Every family of server calls, through the app's own tasks and api/client classes, against the server stand-in
 * (stubs/server) on a loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

    /**
     * Marker for "listener not called yet"; because it is a private object no listener can produce
     * it, so null and any real answer stay distinguishable from it.
     */
    private static final Object PENDING = new Object();

    private StandInServer server;
    private Context context;
    private AppPreferences prefs;
    private DatabaseHelper database;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        context = RuntimeEnvironment.getApplication();
        prefs = AppConfig.getPreferences(context);
        database = AppConfig.getDatabaseHelper(context);
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    /**
     * A one-element array gives the listener lambdas and anonymous classes a slot they can write
     * to, since they may capture only effectively final locals.
     */
    private static Object[] pending() {
        return new Object[]{PENDING};
    }

    /** onPostExecute runs on the main looper: idle it until the task's listener has answered. */
    @SuppressWarnings("unchecked")
    private static <T> T await(Object[] answer) {
        // The wait ends as soon as the slot holds anything other than the marker, including null,
        // so a listener that answers null still counts as answered.
        poll(() -> answer[0] != PENDING, Harness::idle, Harness.PAUSE, Harness.TIMEOUT);
        // If the wait ran out with the marker still in place, this turns the timeout into a
        // failure with a readable message.
        assertNotSame("the task's listener was not called", PENDING, answer[0]);
        // The cast is unchecked; a caller that expects the wrong type fails with
        // ClassCastException at its own assignment, not here.
        return (T) answer[0];
    }

    private Object[] login(String email, String password) throws InterruptedException {
        final Object[] answer = pending();
        // Folds both listener outcomes into the one slot: the ModelUser on success, "no user" when
        // loginFinished gets null, and "blocked" from userBlocked.
        new LoginTask(context, prefs, email, password, new LoginUserListener() {
            @Override
            public void loginFinished(ModelUser user) {
                answer[0] = user == null ? "no user" : user;
            }

            @Override
            public void userBlocked() {
                answer[0] = "blocked";
            }
        }).execute();
        await(answer);
        return answer;
    }

    private ModelUser loginAda() throws InterruptedException {
        ModelUser user = (ModelUser) login("ada@example.com", "secret1")[0];
        // Saving the user into prefs is what the later tasks can see, since they receive prefs
        // rather than the user; DeleteProfileTask gets nothing else.
        prefs.saveUser(user);
        return user;
    }

    private Object[] updateProfile(int userId, String email) throws InterruptedException {
        final Object[] answer = pending();
        // Only the userId and email vary; the name and colour are fixed so getProfile can check
        // them afterwards. The slot ends up as the Boolean result, or "exists" when the email
        // belongs to another user.
        new UpdateProfileTask(context, prefs, userId, "Ada King", email, "GB", "#E91E63", new UpdateMyProfileListener() {
            @Override
            public void updateProfileFinished(Boolean result) {
                answer[0] = result;
            }

            @Override
            public void userExists() {
                answer[0] = "exists";
            }
        }).execute();
        await(answer);
        return answer;
    }

    @Test
    public void contentListsAreDownloadedParsedAndCached() throws Exception {
        Object[] languages = pending();
        // The listener's second argument is ignored; only the parsed list is checked.
        new GetLanguagesTask(context, prefs, database, (list, added) -> languages[0] = list).execute();
        ArrayList<ModelLanguage> languageList = await(languages);
        assertEquals(5, languageList.size());
        assertEquals(CategoryType.Language, languageList.get(0).getCategoryTypeEnum());
        assertEquals(CategoryType.Database, languageList.get(2).getCategoryTypeEnum());
        // The downloaded languages are also written to the database, so the server id 3 can be
        // found there afterwards.
        assertEquals("sql", database.getLanguageDao().findByServerId(3).getNameId());

        Object[] tutorials = pending();
        new GetTutorialsTask(context, prefs, "html5", database, list -> tutorials[0] = list).execute();
        ArrayList<ModelTutorial> tutorialList = await(tutorials);
        assertEquals(2, tutorialList.size());
        // The HTML path is the server's own base URL plus the file path, so it follows whatever
        // port the server got.
        assertEquals(server.url() + "/files/tutorials/101/index.html", tutorialList.get(0).getPathHtml());

        Object[] documentations = pending();
        new GetDocumentationsTask(context, prefs, "html5", database, list -> documentations[0] = list).execute();
        ArrayList<ModelDocumentation> documentationList = await(documentations);
        assertEquals(6, documentationList.size());
        // Of the six documentations, exactly one is flagged deprecated.
        assertEquals(1, documentationList.stream().filter(d -> d.getDeprecated() == 1).count());

        Object[] sourceCodes = pending();
        new GetSourceCodesTask(context, prefs, "html5", database, list -> sourceCodes[0] = list).execute();
        ArrayList<ModelSourceCode> sourceCodeList = await(sourceCodes);
        assertEquals(2, sourceCodeList.size());
        ModelSourceCode hello = sourceCodeList.stream().filter(s -> s.getServerId() == 121).findFirst().get();
        // The cleaned source code must contain a real newline and a real tab between the body tag
        // and the heading, not escaped sequences.
        assertTrue(hello.getCleanWholeSourceCode().contains("<body>\n\t<h1 class=\"title\">Hello, world!</h1>"));

        Object[] interviews = pending();
        new GetInterviewsTask(context, prefs, "sql", database, list -> interviews[0] = list).execute();
        ArrayList<ModelInterview> interviewList = await(interviews);
        assertEquals(2, interviewList.size());
        assertEquals("sql", interviewList.get(0).getCategoryType());
    }

    @Test
    public void aboutPageAndTutorialFilesAreDownloadedToTheirFiles() throws Exception {
        ModelLanguage css = new ModelLanguage();
        css.setServerId(2);
        css.setNameId("css_basic");
        Object[] about = pending();
        // SaveAboutTask fills in the description URL on the very model it is given, which the
        // assertions below read back.
        new SaveAboutTask(context, prefs, database, css, () -> about[0] = true).execute();
        await(about);
        // The URL is built from the model's nameId, not its server id.
        assertEquals(server.url() + "/files/languages/css_basic/about.html", css.getDescUrlHtml());
        // Both the HTML and the CSS of the about page are saved as separate files, looked up
        // through CodeType.
        assertTrue(read(css.getDescUrlFile(context, CodeType.Html)).startsWith("<h1>CSS</h1>"));
        assertEquals("h1 { color: #264DE4; }", read(css.getDescUrlFile(context, CodeType.Css)));

        // The tutorial list is fetched directly on the test thread; index 1 is the second "sql"
        // tutorial, whose files are then saved.
        ModelTutorial tutorial = TutorialApi.fetchTutorials(prefs, "sql").get(1);
        Object[] files = pending();
        new SaveTutorialDetailTask(context, prefs, tutorial, () -> files[0] = true).execute();
        await(files);
        assertTrue(read(tutorial.getTutorialUrlFile(context, CodeType.Html)).startsWith("<h1>Filtering rows with WHERE</h1>"));
        assertEquals("console.log('tutorial 302');", read(tutorial.getTutorialUrlFile(context, CodeType.Js)));
    }

    private static String read(File file) throws Exception {
        // Reads the whole file and decodes it as UTF-8.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        // The upper-case address still finds the user, so the email match ignores case.
        ModelUser ada = (ModelUser) login("ADA@example.com", "secret1")[0];
        assertEquals(1, ada.getUserId());
        assertEquals("Ada Lovelace", ada.getName());
        assertEquals(120, ada.getExperience());
        assertTrue(ada.getLevel() > 0);

        // A wrong password and an unknown email give the same answer: loginFinished with null.
        assertEquals("no user", login("ada@example.com", "wrong")[0]);
        assertEquals("no user", login("nobody@example.com", "secret1")[0]);
        // A blocked account takes the separate userBlocked path rather than loginFinished.
        assertEquals("blocked", login("blocked@example.com", "secret2")[0]);
    }

    @Test
    public void registerCreatesAUserThatCanLogInAndBeDeleted() throws Exception {
        Object[] registered = pending();
        new RegisterTask(context, prefs, "Grace", "grace@example.com", "cobol59", user -> registered[0] = user).execute();
        ModelUser grace = await(registered);
        assertNotNull(grace);
        assertEquals("Grace", grace.getName());
        // The new account gets id 3, and logging in with its password returns that same id.
        assertEquals(3, grace.getUserId());
        assertEquals(3, ((ModelUser) login("grace@example.com", "cobol59")[0]).getUserId());

        Object[] again = pending();
        // A second registration with the same email answers null; String.valueOf turns that into
        // the text "null" so the assertion compares strings.
        new RegisterTask(context, prefs, "Grace", "grace@example.com", "other", user -> again[0] = String.valueOf(user)).execute();
        assertEquals("null", await(again));

        // DeleteProfileTask is given only prefs, so the user to delete must be saved there first.
        prefs.saveUser(grace);
        Object[] deleted = pending();
        new DeleteProfileTask(prefs, result -> deleted[0] = result).execute();
        assertEquals(Boolean.TRUE, await(deleted));
        assertEquals("no user", login("grace@example.com", "cobol59")[0]);
    }

    @Test
    public void profileIsUpdatedAndStatsAndPasswordAreSent() throws Exception {
        loginAda();
        assertEquals(Boolean.TRUE, updateProfile(1, "ada@example.com")[0]);
        // Changing to an email that another account already uses takes the userExists path instead
        // of updateProfileFinished.
        assertEquals("exists", updateProfile(1, "blocked@example.com")[0]);

        Object[] profile = pending();
        new GetProfileTask(context, prefs, 1, user -> profile[0] = user).execute();
        ModelUser ada = await(profile);
        assertEquals("Ada King", ada.getName());
        assertEquals("#E91E63", ada.getColor());

        // The service reads the experience from prefs; handleIntent runs it synchronously on the
        // test thread, so the server record exists right after.
        prefs.setUserExperience(500);
        Robolectric.buildIntentService(UpdateMyStatsService.class, new Intent()).handleIntent();
        assertTrue(server.records("stats").get(0).contains("\"profile_experience\":500"));

        Object[] changed = pending();
        new ChangePasswordTask(context, prefs, 1, "ada@example.com", "secret1", "secret9", result -> changed[0] = result).execute();
        assertEquals(true, await(changed));
        // After the change the old password no longer logs in and the new one returns the same
        // user.
        assertEquals("no user", login("ada@example.com", "secret1")[0]);
        assertEquals(1, ((ModelUser) login("ada@example.com", "secret9")[0]).getUserId());
    }

    @Test
    public void commentsAreAddedEditedAndDeleted() throws Exception {
        loginAda();
        Object[] added = pending();
        new AddCommentTask(context, prefs, ContentType.Tutorials, 101, "Nice tables.", comment -> added[0] = comment).execute();
        ModelComment comment = await(added);
        // The comment comes back carrying the logged-in user's name, which the task itself was
        // never given.
        assertEquals("Ada Lovelace", comment.getUserName());

        Object[] edited = pending();
        new EditCommentTask(context, prefs, comment, "Nice tables and lists.", result -> edited[0] = result).execute();
        assertEquals("Nice tables and lists.", ((ModelComment) await(edited)).getComment());

        Object[] listed = pending();
        // The 0 asks for the first page; it holds the two comments already on tutorial 101 plus
        // the new one.
        new GetCommentsTask(context, prefs, ContentType.Tutorials, 101, 0, list -> listed[0] = list).execute();
        ArrayList<ModelComment> comments = await(listed);
        assertEquals(3, comments.size());
        // The comment just added is listed first, with its edited text.
        assertEquals(comment.getCommentId(), comments.get(0).getCommentId());
        assertEquals("Nice tables and lists.", comments.get(0).getComment());

        Object[] deleted = pending();
        new DeleteCommentTask(context, prefs, comment, result -> deleted[0] = result).execute();
        assertEquals(true, await(deleted));
        Object[] after = pending();
        new GetCommentsTask(context, prefs, ContentType.Tutorials, 101, 0, list -> after[0] = list).execute();
        // After the delete only the two earlier comments remain.
        assertEquals(2, ((ArrayList<?>) await(after)).size());
    }

    private ModelDataInfo like(boolean like) throws InterruptedException {
        Object[] info = pending();
        // Every call targets tutorial 101 for the logged-in user, so successive calls act on the
        // same like.
        new ChangeLikeTask(context, prefs, ContentType.Tutorials, like, 101, (dataInfo, id, type) -> info[0] = dataInfo).execute();
        return await(info);
    }

    @Test
    public void likeTogglesForTheUser() throws Exception {
        loginAda();
        // Liking moves the count from 0 to 1 and marks it as liked by this user; unliking returns
        // both.
        ModelDataInfo liked = like(true);
        assertEquals(1, liked.getLikeCount());
        assertTrue(liked.hasLiked());
        ModelDataInfo unliked = like(false);
        assertEquals(0, unliked.getLikeCount());
        assertFalse(unliked.hasLiked());
    }

    @Test
    public void countersCountVisitsAndComments() throws Exception {
        ModelDataInfo info = null;
        // Two loads with the visit flag set count two visits; the returned info from the last load
        // is the one checked.
        for (int i = 0; i < 2; i++) {
            Object[] answer = pending();
            new LoadDataInfoTask(context, prefs, ContentType.Tutorials, true, 101, (dataInfo, id, type) -> answer[0] = dataInfo).execute();
            info = await(answer);
        }
        assertEquals(2, info.getVisitedCount());
        // The comment count is what tutorial 101 already has, unchanged by the visits.
        assertEquals(2, info.getCommentsCount());
        assertEquals(101, info.getServerId());

        // The ids travel as an int array extra under ARG_SERVER_IDS and are posted to the server
        // as exactly this JSON body.
        Robolectric.buildIntentService(UpdateAddedLanguagesService.class,
                new Intent().putExtra("ARG_SERVER_IDS", new int[]{1, 3})).handleIntent();
        assertEquals("{\"server_ids\":[1,3]}", server.records("added_languages").get(0));
    }

    @Test
    public void reportIsAcceptedOnlyForExistingContent() throws Exception {
        Object[] sent = pending();
        // Id 213 is an existing documentation, so the report is accepted and its message is
        // recorded as JSON.
        new ReportProblemTask(context, prefs, 213, ContentType.Documentations, "Wrong text", "Padding is inside.", result -> sent[0] = result).execute();
        assertEquals(true, await(sent));
        assertTrue(server.records("reports").get(0).contains("\"message\":\"Padding is inside.\""));

        Object[] unknown = pending();
        // Id 999 matches no documentation, so the task answers false.
        new ReportProblemTask(context, prefs, 999, ContentType.Documentations, "Wrong text", "?", result -> unknown[0] = result).execute();
        assertEquals(false, await(unknown));
    }

    @Test
    public void emailIsSent() throws Exception {
        // SendEmailTask needs an Activity, so a plain one is built and taken through setup first.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ModelEmail email = new ModelEmail();
        email.setEmail("reader@example.com");
        email.setMessage("Please add Kotlin.");
        email.setMessageType("suggestion");
        email.setLanguage("en");
        email.setDeviceUUID("device-1");
        Object[] sent = pending();
        new SendEmailTask(activity, context, email, result -> sent[0] = result).execute();
        assertTrue(((ModelApiCall) await(sent)).isSuccess());
        assertTrue(server.records("emails").get(0).contains("\"message\":\"Please add Kotlin.\""));
    }
}
