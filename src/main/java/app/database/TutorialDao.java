/*
 * Stores tutorial records in a tutorials table whose text columns hold XorBase64Codec-encoded
 * strings, using the generic insert, find and delete helpers of BaseEntityDao. Writes go through
 * fillValues, which encodes each text field, and reads go through readEntity, which decodes the
 * same columns back into a ModelTutorial. Lookup by category encodes the wanted value first and
 * compares it with the stored text, so it only finds rows that were saved through this encoding.
 * createTable is called from DatabaseHelper.onCreate with the database being created.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.util.XorBase64Codec;

import talravex.jan.nauc.sa.html5.models.ModelTutorial;

public class TutorialDao extends BaseEntityDao<ModelTutorial> {

    private static final String TABLE_NAME = "tutorials";

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_SERVER_ID = "server_id";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_PATH_HTML = "html_path";
    private static final String COLUMN_PATH_CSS = "css_path";
    private static final String COLUMN_PATH_JS = "js_path";
    private static final String COLUMN_CATEGORY_TYPE = "category_type";
    private static final String COLUMN_LOCALE = "locale";

    /**
     * Passed to findById as the projection for single-row reads; readEntity passes column names
     * rather than positions, so the order here does not affect decoding.
     */
    public static final String[] COLUMNS = new String[]{
        TutorialDao.COLUMN_ID,
        TutorialDao.COLUMN_SERVER_ID,
        TutorialDao.COLUMN_NAME,
        TutorialDao.COLUMN_PATH_HTML,
        TutorialDao.COLUMN_PATH_CSS,
        TutorialDao.COLUMN_PATH_JS,
        TutorialDao.COLUMN_CATEGORY_TYPE,
        TutorialDao.COLUMN_LOCALE
    };

    public TutorialDao(DatabaseHelper db) {
        super(db);
    }

    public void createTable(SQLiteDatabase database) {
        // Apart from the AUTOINCREMENT id and the integer server_id, the six other columns are
        // TEXT and receive encoded strings from fillValues.
        String createTableQuery = "CREATE TABLE " + TutorialDao.TABLE_NAME + "(" +
                TutorialDao.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                TutorialDao.COLUMN_SERVER_ID + " INTEGER," +
                TutorialDao.COLUMN_NAME + " TEXT," +
                TutorialDao.COLUMN_PATH_HTML + " TEXT," +
                TutorialDao.COLUMN_PATH_CSS + " TEXT," +
                TutorialDao.COLUMN_PATH_JS + " TEXT," +
                TutorialDao.COLUMN_CATEGORY_TYPE + " TEXT," +
                TutorialDao.COLUMN_LOCALE + " TEXT" +
                ");";

        database.execSQL(createTableQuery);
    }

    public void deleteAll() {
        super.deleteAll(TutorialDao.TABLE_NAME);
    }

    @Override
    protected ModelTutorial readEntity(Cursor cursor) {
        ModelTutorial tutorial = new ModelTutorial();

        // The two integer columns are stored as plain numbers and read back without decoding.
        tutorial.setId(this.readInt(cursor, TutorialDao.COLUMN_ID));
        tutorial.setServerId(this.readInt(cursor, TutorialDao.COLUMN_SERVER_ID));
        // Each text column must be decoded here exactly as fillValues encoded it, or reads
        // return encoded text.
        tutorial.setName(XorBase64Codec.decode(this.readString(cursor, TutorialDao.COLUMN_NAME)));
        tutorial.setPathHtml(XorBase64Codec.decode(this.readString(cursor, TutorialDao.COLUMN_PATH_HTML)));
        tutorial.setPathCss(XorBase64Codec.decode(this.readString(cursor, TutorialDao.COLUMN_PATH_CSS)));
        tutorial.setPathJs(XorBase64Codec.decode(this.readString(cursor, TutorialDao.COLUMN_PATH_JS)));
        tutorial.setCategoryType(XorBase64Codec.decode(this.readString(cursor, TutorialDao.COLUMN_CATEGORY_TYPE)));
        tutorial.setLocale(XorBase64Codec.decode(this.readString(cursor, TutorialDao.COLUMN_LOCALE)));

        return tutorial;
    }

    @Override
    protected int insertNew(ModelTutorial modelTutorial) {
        return super.insert(TutorialDao.TABLE_NAME, modelTutorial);
    }

    public ModelTutorial getById(int id) {
        return super.findById(TutorialDao.TABLE_NAME, TutorialDao.COLUMNS, id);
    }

    public ModelTutorial getTutorial(int id) { return getById(id); }

    public ArrayList<ModelTutorial> getByCategoryType(String categoryType) {
        // The category is encoded before the comparison because the column holds encoded text, so
        // a row matches only when encoding the wanted value gives exactly its stored string. With
        // no wildcard added, LIKE works as a whole-value match, except for any % or _ in the
        // encoded text, and SQLite's LIKE ignores ASCII case.
        String query = "SELECT * FROM " + TutorialDao.TABLE_NAME + " WHERE " +
                TutorialDao.COLUMN_CATEGORY_TYPE + " LIKE \"" +
                XorBase64Codec.encode(categoryType) +
                "\";";

        SQLiteDatabase database = this.database.getReadableDatabase();
        Cursor cursor = database.rawQuery(query, null);

        ArrayList<ModelTutorial> tutorials = new ArrayList<ModelTutorial>();

        // Rows are read from the last one backwards
        if (cursor.moveToLast()) {
            // With no ORDER BY, the list comes out in the reverse of the order SQLite returns
            // rows. An empty result fails moveToLast, skips the loop and returns an empty list.
            do {
                ModelTutorial tutorial = this.readEntity(cursor);

                tutorials.add(tutorial);
            } while (cursor.moveToPrevious());
        }

        // Closed only after the loop, because readEntity needs the cursor positioned on a live
        // row.
        cursor.close();

        return tutorials;
    }

    public ArrayList<ModelTutorial> getTutorials(String categoryType) { return getByCategoryType(categoryType); }
    public ArrayList<ModelTutorial> getTutorialsByLanguage(String categoryType) { return getByCategoryType(categoryType); }

    @Override
    protected void fillValues(ContentValues values, ModelTutorial modelTutorial) {
        // id is left out, so a row inserted from these values gets its key from the AUTOINCREMENT
        // column.
        values.put(TutorialDao.COLUMN_SERVER_ID, modelTutorial.getServerId());
        values.put(TutorialDao.COLUMN_NAME, XorBase64Codec.encode(modelTutorial.getName()));
        values.put(TutorialDao.COLUMN_PATH_HTML, XorBase64Codec.encode(modelTutorial.getPathHtml()));
        values.put(TutorialDao.COLUMN_PATH_CSS, XorBase64Codec.encode(modelTutorial.getPathCss()));
        values.put(TutorialDao.COLUMN_PATH_JS, XorBase64Codec.encode(modelTutorial.getPathJs()));
        values.put(TutorialDao.COLUMN_CATEGORY_TYPE, XorBase64Codec.encode(modelTutorial.getCategoryType()));
        values.put(TutorialDao.COLUMN_LOCALE, XorBase64Codec.encode(modelTutorial.getLocale()));
    }

    public boolean saveAll(ArrayList<ModelTutorial> modelTutorials) {
        return super.insertAll(TutorialDao.TABLE_NAME, modelTutorials);
    }

    public boolean insertAll(ArrayList<ModelTutorial> modelTutorials) { return saveAll(modelTutorials); }

}
