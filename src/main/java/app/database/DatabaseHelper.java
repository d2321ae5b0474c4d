/*
 * Opens one SQLite database through SQLiteOpenHelper and hands out DAOs, one per table, each built
 * lazily and given this helper so it can reach the database. On first creation, onCreate asks each
 * of the ten DAOs to create its table on the database passed in. onUpgrade acts only on a move
 * from version 1 to 2. The alias getters each forward to one base getter, so every name for a DAO
 * returns the same cached instance. Callers should go through the getters, because the fields stay
 * null until a getter first runs.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * File name that SQLiteOpenHelper opens or creates; changing it makes the helper start a
     * separate, empty database under the new name.
     */
    private static final String DATABASE_NAME = "learn_programming_database";

    /**
     * Schema version stored in the file; SQLiteOpenHelper calls onUpgrade when the file on disk
     * holds a lower number than this, so a schema change needs this raised.
     */
    private static final int DATABASE_VERSION = 1;

    private Context context;

    /**
     * Each DAO field is null until its getter first builds it, and the same instance is reused by
     * every later call.
     */
    private LanguageDao languageDao;
    private DocumentationDao documentationDao;
    private InterviewDao interviewDao;
    private SourceCodeDao sourceCodeDao;
    private TutorialDao tutorialDao;
    private DataEventDao dataEventDao;
    private DataCounterDao dataCounterDao;
    private QuizListDao quizDao;
    private QuizQuestionDao quizQuestionDao;
    private MyCodeDao myCodeDao;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public QuizQuestionDao getQuizQuestionDao() {
        // Built on the first request and cached; the alias getters below route here, so this
        // helper has one QuizQuestionDao however it is asked for.
        if (this.quizQuestionDao == null) {
            this.quizQuestionDao = new QuizQuestionDao(this);
        }

        return this.quizQuestionDao;
    }

    public QuizQuestionDao getQuizQuestionsDao() { return getQuizQuestionDao(); }
    public QuizQuestionDao getQuizEntryDao() { return getQuizQuestionDao(); }

    public SourceCodeDao getSourceCodeDao() {
        if (this.sourceCodeDao == null) {
            this.sourceCodeDao = new SourceCodeDao(this);
        }

        return this.sourceCodeDao;
    }

    public SourceCodeDao getRepository() { return getSourceCodeDao(); }

    public TutorialDao getTutorialDao() {
        if (this.tutorialDao == null) {
            this.tutorialDao = new TutorialDao(this);
        }

        return this.tutorialDao;
    }

    public DataCounterDao getDataCounterDao() {
        if (this.dataCounterDao == null) {
            this.dataCounterDao = new DataCounterDao(this);
        }

        return this.dataCounterDao;
    }


    public DataEventDao getDataEventDao() {
        if (this.dataEventDao == null) {
            this.dataEventDao = new DataEventDao(this);
        }

        return this.dataEventDao;
    }

    public DataEventDao getLastVisitedDao() { return getDataEventDao(); }
    public DataEventDao getVisitedRepository() { return getDataEventDao(); }
    public DataEventDao dataEvents() { return getDataEventDao(); }

    public DocumentationDao getDocumentationDao() {
        if (this.documentationDao == null) {
            this.documentationDao = new DocumentationDao(this);
        }

        return this.documentationDao;
    }

    public DocumentationDao getDocumentationRepository() { return getDocumentationDao(); }
    public DocumentationDao documentations() { return getDocumentationDao(); }

    public InterviewDao getInterviewDao() {
        if (this.interviewDao == null) {
            this.interviewDao = new InterviewDao(this);
        }

        return this.interviewDao;
    }


    public LanguageDao getLanguageDao() {
        if (this.languageDao == null) {
            this.languageDao = new LanguageDao(this);
        }

        return this.languageDao;
    }

    public LanguageDao getLanguagesDao() { return getLanguageDao(); }
    public LanguageDao getLanguageRepository() { return getLanguageDao(); }
    public LanguageDao languages() { return getLanguageDao(); }
    public LanguageDao languageStore() { return getLanguageDao(); }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Tables are created on the database handed in rather than one reopened through this
        // helper, because SQLiteOpenHelper refuses to hand the database out again while onCreate
        // is still running.
        this.getLanguageDao().createTable(database);
        this.getDocumentationDao().createTable(database);
        this.getInterviewDao().createTable(database);
        this.getSourceCodeDao().createTable(database);
        this.getTutorialDao().createTable(database);
        this.getDataEventDao().createTable(database);
        this.getDataCounterDao().createTable(database);
        this.getQuizDao().createTable(database);
        this.getQuizQuestionDao().createTable(database);
        this.getMyCodeDao().createTable(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Only the exact pair 1 to 2 is handled; any other pair of versions leaves the schema as
        // it is.
        if (oldVersion == 1 && newVersion == 2) {
            this.migrateToVersion2(database);
        }
    }

    private void migrateToVersion2(SQLiteDatabase database) {}

    public QuizListDao getQuizDao() {
        if (this.quizDao == null) {
            this.quizDao = new QuizListDao(this);
        }

        return this.quizDao;
    }

    public QuizListDao getListOfQuizDao() { return getQuizDao(); }

    public MyCodeDao getMyCodeDao() {
        if (this.myCodeDao == null) {
            this.myCodeDao = new MyCodeDao(this);
        }

        return this.myCodeDao;
    }

    public MyCodeDao getMyCodesDao() { return getMyCodeDao(); }
    public MyCodeDao myCodeStore() { return getMyCodeDao(); }
}
