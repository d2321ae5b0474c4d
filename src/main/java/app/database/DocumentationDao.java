/*
 * Stores documentation entries in the documentations table. Every text field is passed through
 * XorBase64Codec on write and back on read, while server_id and deprecated stay plain integers.
 * Entries are loaded in bulk with saveAll and looked up by category, matching the encoded category
 * argument with LIKE, either as a yes-or-no check or as a list. getByLanguage, getDocumentations,
 * hasAnyForLanguage and insertAll only forward to the main methods.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.util.XorBase64Codec;

import talravex.jan.nauc.sa.html5.models.ModelDocumentation;

public class DocumentationDao extends BaseEntityDao<ModelDocumentation> {

    public static final String[] COLUMNS = new String[]{
            "id",
            "server_id",
            "name",
            "description",
            "deprecated",
            "started_version",
            "deprecated_version",
            "category_type",
            "locale"
    };

    public DocumentationDao(final DatabaseHelper database) {
        super(database);
    }

    /**
     * id is AUTOINCREMENT, so SQLite assigns it and fillValues never writes it.
     */
    public void createTable(final SQLiteDatabase db) {
        final StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append("documentations").append("(")
                .append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("server_id").append(" INTEGER,")
                .append("name").append(" TEXT,")
                .append("description").append(" TEXT,")
                .append("deprecated").append(" INTEGER,")
                .append("started_version").append(" TEXT,")
                .append("deprecated_version").append(" TEXT,")
                .append("category_type").append(" TEXT,")
                .append("locale").append(" TEXT")
                .append(");");

        db.execSQL(sb.toString());
    }

    /**
     * Removes every row of the table and leaves the schema in place.
     */
    public void deleteAll() {
        this.deleteAll("documentations");
    }

    @Override
    protected ModelDocumentation readEntity(Cursor cursor) {
        ModelDocumentation documentation = new ModelDocumentation();
        documentation.setId(readInt(cursor, "id"));
        documentation.setServerId(readInt(cursor, "server_id"));
        documentation.setName(XorBase64Codec.decode(readString(cursor, "name")));
        documentation.setDescription(XorBase64Codec.decode(readString(cursor, "description")));
        documentation.setDeprecated(readInt(cursor, "deprecated"));
        documentation.setStartedVersion(XorBase64Codec.decode(readString(cursor, "started_version")));
        documentation.setDeprecatedVersion(XorBase64Codec.decode(readString(cursor, "deprecated_version")));
        documentation.setCategoryType(XorBase64Codec.decode(readString(cursor, "category_type")));
        documentation.setLocale(XorBase64Codec.decode(readString(cursor, "locale")));
        return documentation;
    }

    /**
     * LIKE compares ASCII letters without case and treats % and _ in the encoded text as
     * wildcards, so a match need not be byte for byte; any matching row makes the result true.
     */
    public boolean exists(String categoryType) {
        final SQLiteDatabase db = database.getReadableDatabase();

        boolean exists = false;

        final StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ").append("documentations")
                .append(" WHERE ").append("category_type")
                .append(" LIKE ?")
                .append(";");

        final Cursor cursor = db.rawQuery(sb.toString(),
                new String[]{String.valueOf(XorBase64Codec.encode(categoryType))});
        if (cursor.getCount() != 0) {
            exists = true;
        }

        cursor.close();
        return exists;
    }

    public boolean hasAnyForLanguage(String categoryType) { return exists(categoryType); }

    @Override
    protected int insertNew(ModelDocumentation entity) {
        return super.insert("documentations", entity);
    }

    public ArrayList<ModelDocumentation> findByCategory(String categoryType) {
        final SQLiteDatabase db = database.getReadableDatabase();
        final StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ").append("documentations")
                .append(" WHERE ").append("category_type")
                .append(" LIKE ?")
                .append(";");

        final Cursor cursor = db.rawQuery(sb.toString(),
                new String[]{String.valueOf(XorBase64Codec.encode(categoryType))});

        ArrayList<ModelDocumentation> list = new ArrayList<>();

        // Walks from the last row back to the first, so the list is the reverse of the order
        // SQLite returns: rows returned as A, B, C come out as C, B, A. No rows gives an empty
        // list.
        if (cursor.moveToLast()) {
            do {
                final ModelDocumentation documentation = readEntity(cursor);
                list.add(documentation);
            } while (cursor.moveToPrevious());
        }

        cursor.close();
        return list;
    }

    public ArrayList<ModelDocumentation> getByLanguage(String categoryType) { return findByCategory(categoryType); }
    public ArrayList<ModelDocumentation> getDocumentations(String categoryType) { return findByCategory(categoryType); }

    @Override
    protected void fillValues(ContentValues values, ModelDocumentation entity) {
        values.put("server_id", entity.getServerId());
        values.put("name", XorBase64Codec.encode(entity.getName()));
        values.put("description", XorBase64Codec.encode(entity.getDescription()));
        // deprecated is stored as is, unlike the text fields around it, so readEntity reads it
        // with readInt and no decode.
        values.put("deprecated", entity.getDeprecated());
        values.put("started_version", XorBase64Codec.encode(entity.getStartedVersion()));
        values.put("deprecated_version", XorBase64Codec.encode(entity.getDeprecatedVersion()));
        values.put("category_type", XorBase64Codec.encode(entity.getCategoryType()));
        values.put("locale", XorBase64Codec.encode(entity.getLocale()));
    }

    /**
     * Goes through insertAll rather than save. Every entry becomes a new row in one transaction,
     * and because fillValues omits id, any id already set on an entity is ignored. The entities
     * are not given their new ids, and the result is always true.
     */
    public boolean saveAll(ArrayList<ModelDocumentation> list) {
        return super.insertAll("documentations", list);
    }

    public boolean insertAll(ArrayList<ModelDocumentation> list) { return saveAll(list); }
}
