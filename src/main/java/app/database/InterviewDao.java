/*
 * Stores interview questions and answers in the interviews table, encoding every text column with
 * XorBase64Codec on write and decoding on read. Entries are bulk-inserted with saveAll, fetched
 * one at a time by local id, or listed by category. When listing, splitDelimiters can be applied
 * to each loaded entity before it is returned.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.util.XorBase64Codec;

import talravex.jan.nauc.sa.html5.models.ModelInterview;

public class InterviewDao extends BaseEntityDao<ModelInterview> {

    public static final String[] COLUMNS = new String[]{
            "id",
            "server_id",
            "question",
            "answer",
            "category_type",
            "locale"
    };

    public InterviewDao(final DatabaseHelper database) {
        super(database);
    }

    /**
     * id is AUTOINCREMENT; fillValues leaves it out so SQLite assigns it.
     */
    public void createTable(final SQLiteDatabase db) {
        final StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append("interviews").append("(")
                .append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("server_id").append(" INTEGER,")
                .append("question").append(" TEXT,")
                .append("answer").append(" TEXT,")
                .append("category_type").append(" TEXT,")
                .append("locale").append(" TEXT")
                .append(");");

        db.execSQL(sb.toString());
    }

    public void deleteAll() {
        this.deleteAll("interviews");
    }

    @Override
    protected ModelInterview readEntity(Cursor cursor) {
        ModelInterview interview = new ModelInterview();
        interview.setId(readInt(cursor, "id"));
        interview.setServerId(readInt(cursor, "server_id"));
        interview.setQuestion(XorBase64Codec.decode(readString(cursor, "question")));
        interview.setAnswer(XorBase64Codec.decode(readString(cursor, "answer")));
        interview.setCategoryType(XorBase64Codec.decode(readString(cursor, "category_type")));
        interview.setLocale(XorBase64Codec.decode(readString(cursor, "locale")));
        return interview;
    }

    @Override
    protected int insertNew(ModelInterview entity) {
        return super.insert("interviews", entity);
    }

    /**
     * Returns null when no row has this local id; this is the id column, not server_id.
     */
    public ModelInterview findById(int id) {
        return super.findById("interviews", COLUMNS, id);
    }

    public ArrayList<ModelInterview> findByCategory(String category, boolean splitDelimiters) {
        final SQLiteDatabase db = database.getReadableDatabase();
        final StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ").append("interviews")
                .append(" WHERE ").append("category_type")
                .append(" LIKE ?")
                .append(";");

        // The category is encoded before matching because the column stores encoded text; LIKE
        // then ignores ASCII case and treats % and _ as wildcards.
        final Cursor cursor = db.rawQuery(sb.toString(),
                new String[]{String.valueOf(XorBase64Codec.encode(category))});

        ArrayList<ModelInterview> list = new ArrayList<>();

        // Rows are read from last to first, so the list is reversed from the query's order;
        // splitDelimiters runs on an entity only when the flag is true, and before the entity is
        // added.
        if (cursor.moveToLast()) {
            do {
                final ModelInterview interview = readEntity(cursor);
                if (splitDelimiters) {
                    interview.splitDelimiters();
                }
                list.add(interview);
            } while (cursor.moveToPrevious());
        }

        cursor.close();
        return list;
    }

    public ArrayList<ModelInterview> getByLanguage(String category, boolean splitDelimiters) { return findByCategory(category, splitDelimiters); }

    /**
     * Column names here must match those that createTable defines and readEntity reads.
     */
    @Override
    protected void fillValues(ContentValues values, ModelInterview entity) {
        values.put("server_id", entity.getServerId());
        values.put("question", XorBase64Codec.encode(entity.getQuestion()));
        values.put("answer", XorBase64Codec.encode(entity.getAnswer()));
        values.put("category_type", XorBase64Codec.encode(entity.getCategoryType()));
        values.put("locale", XorBase64Codec.encode(entity.getLocale()));

    }

    /**
     * Each entry becomes a new row inside one transaction; ids are not written back to the
     * entities, and the result is always true.
     */
    public boolean saveAll(ArrayList<ModelInterview> list) {
        return super.insertAll("interviews", list);
    }

    public boolean insertAll(ArrayList<ModelInterview> list) { return saveAll(list); }
}
