package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app database and hands out one lazily created DAO per table. Every DAO gets this
 * helper, so they all share its database connections.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "learn_programming_database";

    private static final int DATABASE_VERSION = 1;

    private Context context;

    private LanguageDao categoryDao;
    private DocumentationDao exampleDao;
    private InterviewDao questionDao;
    private SourceCodeDao progressDao;
    private TutorialDao tutorialDao;
    private DataEventDao chapterDao;
    private DataCounterDao answerDao;
    private QuizListDao bookmarkDao;
    private QuizQuestionDao noteDao;
    private MyCodeDao settingsDao;

    public DatabaseHelper(Context context) {
        // No cursor factory is passed, so the default cursor is used. Raising DATABASE_VERSION is
        // what makes SQLiteOpenHelper call onUpgrade on an existing database.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public QuizQuestionDao getNoteDao() {
        // The DAO is built on first request and reused afterwards. Every getter below follows the
        // same pattern.
        if (this.noteDao == null) {
            this.noteDao = new QuizQuestionDao(this);
        }

        return this.noteDao;
    }

    public QuizQuestionDao getQuizQuestionDao() { return getNoteDao(); }
    public QuizQuestionDao getQuizQuestionsDao() { return getNoteDao(); }
    public QuizQuestionDao getQuizEntryDao() { return getNoteDao(); }

    public SourceCodeDao getProgressDao() {
        if (this.progressDao == null) {
            this.progressDao = new SourceCodeDao(this);
        }

        return this.progressDao;
    }

    public SourceCodeDao getSourceCodeDao() { return getProgressDao(); }
    public SourceCodeDao getRepository() { return getProgressDao(); }

    public TutorialDao getTutorialDao() {
        if (this.tutorialDao == null) {
            this.tutorialDao = new TutorialDao(this);
        }

        return this.tutorialDao;
    }

    public DataCounterDao getAnswerDao() {
        if (this.answerDao == null) {
            this.answerDao = new DataCounterDao(this);
        }

        return this.answerDao;
    }

    public DataCounterDao getDataCounterDao() { return getAnswerDao(); }

    public DataEventDao getChapterDao() {
        if (this.chapterDao == null) {
            this.chapterDao = new DataEventDao(this);
        }

        return this.chapterDao;
    }

    public DataEventDao getDataEventDao() { return getChapterDao(); }
    public DataEventDao getLastVisitedDao() { return getChapterDao(); }
    public DataEventDao getVisitedRepository() { return getChapterDao(); }
    public DataEventDao dataEvents() { return getChapterDao(); }

    public DocumentationDao getExampleDao() {
        if (this.exampleDao == null) {
            this.exampleDao = new DocumentationDao(this);
        }

        return this.exampleDao;
    }

    public DocumentationDao getDocumentationDao() { return getExampleDao(); }
    public DocumentationDao getDocumentationRepository() { return getExampleDao(); }
    public DocumentationDao documentations() { return getExampleDao(); }

    public InterviewDao getQuestionDao() {
        if (this.questionDao == null) {
            this.questionDao = new InterviewDao(this);
        }

        return this.questionDao;
    }

    public InterviewDao getInterviewDao() { return getQuestionDao(); }

    public LanguageDao getCategoryDao() {
        if (this.categoryDao == null) {
            this.categoryDao = new LanguageDao(this);
        }

        return this.categoryDao;
    }

    public LanguageDao getLanguageDao() { return getCategoryDao(); }
    public LanguageDao getLanguagesDao() { return getCategoryDao(); }
    public LanguageDao getLanguageRepository() { return getCategoryDao(); }
    public LanguageDao languages() { return getCategoryDao(); }
    public LanguageDao languageStore() { return getCategoryDao(); }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // This runs only when the database file does not exist yet. Each DAO creates its table on
        // the database passed in, because the helper is still opening it and asking for it again
        // would recurse.
        this.getCategoryDao().createTable(database);
        this.getExampleDao().createTable(database);
        this.getQuestionDao().createTable(database);
        this.getProgressDao().createTable(database);
        this.getTutorialDao().createTable(database);
        this.getChapterDao().createTable(database);
        this.getAnswerDao().createTable(database);
        this.getBookmarkDao().createTable(database);
        this.getNoteDao().createTable(database);
        this.getSettingsDao().createTable(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Only the exact pair 1 to 2 is matched. Any other version pair leaves the schema as it
        // is.
        if (oldVersion == 1 && newVersion == 2) {
            this.migrateToVersion2(database);
        }
    }

    private void migrateToVersion2(SQLiteDatabase database) {}

    public QuizListDao getBookmarkDao() {
        if (this.bookmarkDao == null) {
            this.bookmarkDao = new QuizListDao(this);
        }

        return this.bookmarkDao;
    }

    public QuizListDao getQuizDao() { return getBookmarkDao(); }
    public QuizListDao getListOfQuizDao() { return getBookmarkDao(); }

    public MyCodeDao getSettingsDao() {
        if (this.settingsDao == null) {
            this.settingsDao = new MyCodeDao(this);
        }

        return this.settingsDao;
    }

    public MyCodeDao getMyCodeDao() { return getSettingsDao(); }
    public MyCodeDao getMyCodesDao() { return getSettingsDao(); }
    public MyCodeDao myCodeStore() { return getSettingsDao(); }
}
