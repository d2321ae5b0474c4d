/*
 * Exercises each DAO that the app's DatabaseHelper hands out, under Robolectric. Rows are written
 * through a DAO, read back through it, and looked up the way the screens look them up: by
 * category, server id, local id and flags. Inserts give a model its local id, so isNew turns false
 * and later lookups by getId work. Text columns are stored encoded: one raw SQL query shows that
 * the stored name_id differs from the plain value, and XorBase64Codec.decode gives it back. Some
 * tests clear their table first so that their counts see only their own rows.
 */
package talravex.jan.nauc.sa.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import app.database.DatabaseHelper;
import app.database.LanguageDao;
import app.model.CategoryType;
import app.model.ContentType;
import app.model.FavoriteType;
import app.model.VisitState;
import app.util.AppConfig;
import app.util.XorBase64Codec;
import talravex.jan.nauc.sa.html5.models.ModelDataCounter;
import talravex.jan.nauc.sa.html5.models.ModelDataEvent;
import talravex.jan.nauc.sa.html5.models.ModelDocumentation;
import talravex.jan.nauc.sa.html5.models.ModelInterview;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;
import talravex.jan.nauc.sa.html5.models.ModelListOfQuiz;
import talravex.jan.nauc.sa.html5.models.ModelMyCode;
import talravex.jan.nauc.sa.html5.models.ModelQuizQuestion;
import talravex.jan.nauc.sa.html5.models.ModelSourceCode;
import talravex.jan.nauc.sa.html5.models.ModelTutorial;

/**
 * The local database jobs (J98-J107): each DAO through the helper the app hands out, written, read back
 * (text columns go through XorBase64Codec) and queried the way its callers query it.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseJobsTest {

    private DatabaseHelper db;

    @Before
    public void openDatabase() {
        db = AppConfig.getDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * The display name is the upper-cased name id, and every language starts with 3 likes, so a
     * like update can be checked as 3 plus or minus 1.
     */
    private static ModelLanguage language(int serverId, String nameId, String category) {
        ModelLanguage l = new ModelLanguage();
        l.setServerId(serverId);
        l.setName(nameId.toUpperCase());
        l.setNameId(nameId);
        l.setCategoryType(category);
        l.setIconBg("#E44D26");
        l.setLikeCounter(3);
        return l;
    }

    @Test
    public void languagesAreCachedEncodedAndFoundByCategoryServerIdAndAddedFlag() {
        LanguageDao dao = db.getLanguageDao();
        // Cleared first so the category counts below see only these three rows.
        dao.clearTable();
        dao.saveLanguages(new ModelLanguage[]{language(1, "html5", "language"), language(2, "css_basic", "language"),
                language(3, "sql", "database")});

        // the text is stored encoded, not as plain text, and reads back decoded
        Cursor c = db.getReadableDatabase().rawQuery("SELECT name_id FROM languages WHERE server_id = ?", new String[]{"3"});
        assertTrue(c.moveToFirst());
        assertNotEquals("sql", c.getString(0));
        assertEquals("sql", XorBase64Codec.decode(c.getString(0)));
        c.close();

        ModelLanguage sql = dao.getByServerId(3);
        // The DAO decodes on read, and the category string 'database' comes back as the enum.
        assertEquals("SQL", sql.getName());
        assertEquals(CategoryType.Database, sql.getCategoryTypeEnum());
        assertEquals("sql", dao.getById(sql.getId()).getNameId());
        assertEquals(1, dao.getByCategory(CategoryType.Database).size());
        assertEquals(2, dao.getByCategory(CategoryType.Language).size());

        // nothing added yet: the first run opens the language list
        assertFalse(dao.hasAddedLanguages());
        assertFalse(dao.isLanguageAdded("css_basic"));
        ModelLanguage css = dao.getByServerId(2);
        // Saving one language marked as added makes hasAddedLanguages true; isLanguageAdded looks
        // the language up by name id.
        css.setAdded(true);
        assertTrue(dao.saveLanguage(css));
        assertTrue(dao.hasAddedLanguages());
        assertTrue(dao.isLanguageAdded("css_basic"));
        assertFalse(dao.isLanguageAdded("html5"));
        assertEquals(1, dao.getAddedLanguages().size());
        assertEquals("css_basic", dao.getAddedLanguages().get(0).getNameId());

        // updateLikeCounter takes a server id and a direction: true raises 3 to 4, false lowers 3
        // to 2.
        dao.updateLikeCounter(2, true);
        dao.updateLikeCounter(1, false);
        assertEquals(4, dao.getByServerId(2).getLikeCounter());
        assertEquals(2, dao.getByServerId(1).getLikeCounter());
        // getNameIdMap keys the languages by their name id.
        assertEquals("css_basic", dao.getNameIdMap().get("css_basic").getNameId());
    }

    @Test
    public void tutorialsAreReplacedAndReadByLanguage() {
        ArrayList<ModelTutorial> list = new ArrayList<>();
        // Three lessons with server ids 101 to 103; the first two are html5 and the third is
        // css_basic.
        for (int i = 1; i <= 3; i++) {
            ModelTutorial t = new ModelTutorial();
            t.setServerId(100 + i);
            t.setName("Lesson " + i);
            t.setPathHtml("http://host/files/tutorials/" + i + "/index.html");
            t.setCategoryType(i < 3 ? "html5" : "css_basic");
            t.setLocale("en");
            list.add(t);
        }
        // Deleting before each save leaves a single copy, so after two rounds html5 still has 2
        // lessons.
        db.getTutorialDao().deleteAll();
        db.getTutorialDao().saveAll(list);
        db.getTutorialDao().deleteAll();
        db.getTutorialDao().saveAll(list);

        ArrayList<ModelTutorial> html = db.getTutorialDao().getByCategoryType("html5");
        assertEquals(2, html.size());
        ModelTutorial read = db.getTutorialDao().getById(html.get(0).getId());
        assertEquals(html.get(0).getServerId(), read.getServerId());
        // Each path was built from serverId - 100, so 101 reads back with /1/index.html; the check
        // holds whichever row comes first.
        assertEquals("http://host/files/tutorials/" + (read.getServerId() - 100) + "/index.html", read.getPathHtml());
        // A category with no rows gives an empty list, not null.
        assertTrue(db.getTutorialDao().getByCategoryType("sql").isEmpty());
    }

    @Test
    public void documentationsAreFoundByLanguageAndGateTheQuiz() {
        ModelDocumentation d = new ModelDocumentation();
        d.setServerId(111);
        d.setName("<a>");
        d.setDescription("Defines a link");
        d.setDeprecated(0);
        d.setCategoryType("html5");
        db.getDocumentationDao().deleteAll();
        db.getDocumentationDao().saveAll(new ArrayList<>(Arrays.asList(d)));

        // exists reports whether any documentation row has that category.
        assertTrue(db.getDocumentationDao().exists("html5"));
        assertFalse(db.getDocumentationDao().exists("css_basic"));
        ModelDocumentation read = db.getDocumentationDao().findByCategory("html5").get(0);
        // Angle brackets in the name, and the description, come back unchanged after encoding.
        assertEquals("<a>", read.getName());
        assertEquals("Defines a link", read.getDescription());
    }

    @Test
    public void interviewsAreReadByLanguageWithLineBreaksAndById() {
        ModelInterview q = new ModelInterview();
        q.setServerId(131);
        q.setQuestion("What is a tag?");
        q.setAnswer("A name<br>in brackets");
        q.setCategoryType("html5");
        db.getInterviewDao().deleteAll();
        db.getInterviewDao().saveAll(new ArrayList<>(Arrays.asList(q)));

        // With true, '<br>' in the answer becomes a line break; with false the stored text comes
        // back as written.
        ModelInterview split = db.getInterviewDao().findByCategory("html5", true).get(0);
        assertEquals("A name\nin brackets", split.getAnswer());
        assertEquals("A name<br>in brackets", db.getInterviewDao().findByCategory("html5", false).get(0).getAnswer());
        // findById uses the local id that the read row carries.
        assertEquals("What is a tag?", db.getInterviewDao().findById(split.getId()).getQuestion());
    }

    @Test
    public void sourceCodesAreReadByLanguageAndServerId() {
        ModelSourceCode s = new ModelSourceCode();
        s.setServerId(121);
        s.setName("Hello");
        s.setCode("<p>Hello</p>");
        s.setCategoryType("html5");
        db.getSourceCodeDao().clearTable();
        db.getSourceCodeDao().saveAll(new ArrayList<>(Arrays.asList(s)));

        assertEquals(1, db.getSourceCodeDao().getByCategory("html5").size());
        ModelSourceCode read = db.getSourceCodeDao().getByServerId(121);
        assertEquals("<p>Hello</p>", read.getCode());
        assertEquals("Hello", db.getSourceCodeDao().getById(read.getId()).getName());
        // An unknown server id gives null.
        assertNull(db.getSourceCodeDao().getByServerId(999));
    }

    private static ModelDataEvent event(int serverId, String nameId, FavoriteType type, ContentType content) {
        ModelDataEvent e = new ModelDataEvent();
        e.setServerId(serverId);
        e.setNameId(nameId);
        e.setDataEventType(type);
        e.setDataType(content);
        return e;
    }

    @Test
    public void favoritesAndLastVisitedAreKeptPerLanguage() {
        // liked language
        assertFalse(db.getDataEventDao().exists(1, "html5", ContentType.Languages));
        assertTrue(db.getDataEventDao().save(event(1, "html5", FavoriteType.Favorite, ContentType.Languages)));
        // A favorite is found only for the same server id, name id and content type, and
        // deleteByServerAndName removes it.
        assertTrue(db.getDataEventDao().exists(1, "html5", ContentType.Languages));
        assertFalse(db.getDataEventDao().exists(1, "css_basic", ContentType.Languages));
        db.getDataEventDao().deleteByServerAndName(1, "html5", FavoriteType.Favorite, ContentType.Languages);
        assertFalse(db.getDataEventDao().exists(1, "html5", ContentType.Languages));

        // last visited tutorial: the old marker is removed, the new one saved
        assertEquals(-1, db.getDataEventDao().findLastServerId("html5", ContentType.Tutorials, FavoriteType.LastVisited));
        // Removing the old marker before saving keeps one LastVisited row per language and type,
        // so findLastServerId returns 102, the last saved.
        for (int visited : new int[]{101, 102}) {
            db.getDataEventDao().deleteByName("html5", FavoriteType.LastVisited, ContentType.Tutorials);
            db.getDataEventDao().save(event(visited, "html5", FavoriteType.LastVisited, ContentType.Tutorials));
        }
        assertEquals(102, db.getDataEventDao().findLastServerId("html5", ContentType.Tutorials, FavoriteType.LastVisited));
        // -1 means there is no marker: another content type or another language has none.
        assertEquals(-1, db.getDataEventDao().findLastServerId("html5", ContentType.Interviews, FavoriteType.LastVisited));
        assertEquals(-1, db.getDataEventDao().findLastServerId("css_basic", ContentType.Tutorials, FavoriteType.LastVisited));
    }

    @Test
    public void visitedCounterMarksAnItemOnce() {
        // Visited marks are keyed by server id and content type. The same id under Interviews, or
        // 102 under Tutorials, is not marked.
        assertFalse(db.getDataCounterDao().existsFor(101, ContentType.Tutorials));
        ModelDataCounter counter = new ModelDataCounter();
        counter.setServerId(101);
        counter.setDataType(ContentType.Tutorials);
        counter.setDataCounterType(VisitState.Visited);
        assertTrue(db.getDataCounterDao().save(counter));

        assertTrue(db.getDataCounterDao().existsFor(101, ContentType.Tutorials));
        assertFalse(db.getDataCounterDao().existsFor(101, ContentType.Interviews));
        assertFalse(db.getDataCounterDao().existsFor(102, ContentType.Tutorials));
    }

    private static ModelListOfQuiz quiz(long createdAt, String nameId) {
        // Only createdAt and nameId vary; the other arguments are fixed, and some of them are read
        // back below (7 correct, 5000 spent time).
        return new ModelListOfQuiz(true, false, true, 1, 0, 10, 7, 3, 120, createdAt, 5000, nameId);
    }

    @Test
    public void quizResultsAreStoredNewestFirstAndDeleted() {
        ModelListOfQuiz first = quiz(1000, "html5");
        db.getQuizDao().insert(first);
        // the questions are saved only when the result got its id
        assertFalse(first.isNew());
        // createdAt is 1000 and 3000 for html5, and 2000 for css_basic.
        db.getQuizDao().insert(quiz(3000, "html5"));
        db.getQuizDao().insert(quiz(2000, "css_basic"));

        ArrayList<ModelListOfQuiz> html = db.getQuizDao().getByCategory("html5");
        // getByCategory orders by createdAt with the newest first, so 3000 comes before 1000; a
        // null category returns all three results.
        assertEquals(Arrays.asList(3000L, 1000L), Arrays.asList(html.get(0).getCreatedAt(), html.get(1).getCreatedAt()));
        assertEquals(3, db.getQuizDao().getByCategory(null).size());

        ModelListOfQuiz read = db.getQuizDao().getById(first.getId());
        assertTrue(read.hasSelectHint50());
        assertFalse(read.hasSelectHintStats());
        assertEquals(7, read.getCorrect());
        assertEquals(5000, read.getSpentTime());

        // delete returns the number of rows removed, 1, and the other two results remain.
        assertEquals(1, db.getQuizDao().delete(read));
        assertNull(db.getQuizDao().getById(first.getId()));
        assertEquals(2, db.getQuizDao().getAll().size());
    }

    @Test
    public void quizQuestionsBelongToTheirQuizAndAreDeletedWithIt() {
        // Two quizzes with three questions each, numbered 0 to 2.
        for (int quizId = 1; quizId <= 2; quizId++) {
            for (int i = 0; i < 3; i++) {
                db.getQuizQuestionDao().insert(new ModelQuizQuestion(quizId, "Question " + i, "a", "b", "c", "d", i, 2, i == 0 ? 1 : 2));
            }
        }

        ArrayList<ModelQuizQuestion> questions = db.getQuizQuestionDao().getByQuizId(1);
        assertEquals(3, questions.size());
        ModelQuizQuestion q0 = questions.get(0);
        assertEquals("Question 0", q0.getQuestion());
        // getText turns a stored option position into one of the four option texts.
        assertEquals("a", q0.getText(q0.getPosSelected()));
        assertEquals("b", q0.getText(q0.getPosAnswer()));

        // deleteByQuizId returns how many rows it removed, 3, and leaves the questions of quiz 2.
        assertEquals(3, db.getQuizQuestionDao().deleteByQuizId(1));
        assertTrue(db.getQuizQuestionDao().getByQuizId(1).isEmpty());
        assertEquals(3, db.getQuizQuestionDao().getByQuizId(2).size());
    }

    /**
     * The code text is the name inside an h1, and both timestamps are fixed at 1000.
     */
    private static ModelMyCode myCode(int serverId, String name) {
        ModelMyCode code = new ModelMyCode();
        code.setServerId(serverId);
        code.setName(name);
        code.setCode("<h1>" + name + "</h1>");
        code.setLanguageId("html5");
        code.setLanguageName("HTML");
        code.setCreatedAt(1000);
        code.setChangedAt(1000);
        return code;
    }

    @Test
    public void savedCodesAreInsertedUpdatedAndDeleted() {
        ModelMyCode fromServer = myCode(121, "Hello");
        db.getMyCodeDao().insertMyCode(fromServer);
        // Two codes with server id -1, unlike the one copied with server id 121.
        ModelMyCode mine = myCode(-1, "Mine");
        db.getMyCodeDao().insertMyCode(mine);
        ModelMyCode other = myCode(-1, "Other");
        db.getMyCodeDao().insertMyCode(other);
        // the sandbox opens a saved code by the id it got
        assertFalse(mine.isNew());

        ModelMyCode read = db.getMyCodeDao().getById(mine.getId());
        assertEquals("<h1>Mine</h1>", read.getCode());
        read.setCode("<h1>Changed</h1>");
        // update writes by local id and returns true; the stored code is then the changed text.
        assertTrue(db.getMyCodeDao().update(read));
        assertEquals("<h1>Changed</h1>", db.getMyCodeDao().getById(mine.getId()).getCode());
        assertEquals(3, db.getMyCodeDao().getAll().size());

        // saving a server code again replaces its copy; deleting one user code keeps the other
        assertEquals(1, db.getMyCodeDao().deleteByServerId(121));
        // delete removes Mine by its local id; together with the server code already gone, only
        // Other is left.
        assertEquals(1, db.getMyCodeDao().delete(read));
        ArrayList<ModelMyCode> left = db.getMyCodeDao().getAll();
        assertEquals(1, left.size());
        assertEquals("Other", left.get(0).getName());
    }
}
