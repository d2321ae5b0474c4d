/*
 * Stores data events in the data_events table, each row holding a server id, a content type key, a
 * favorite type key and a name passed through XorBase64Codec. Writes encode the name and reads
 * decode it, so every query that filters on the name encodes its argument first to compare against
 * the stored text. Lookups combine the encoded name with the type keys and sometimes the server
 * id. Several public methods only forward to deleteByName, deleteByServerAndName, findLastServerId
 * or save.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.ContentType;
import app.model.FavoriteType;

import app.util.XorBase64Codec;

import talravex.jan.nauc.sa.html5.models.ModelDataEvent;

public class DataEventDao extends BaseEntityDao<ModelDataEvent> {

    public static final String[] COLUMNS = new String[]{
            "id",
            "server_id",
            "data_event_favorite",
            "data_event_type",
            "name_id"
    };

    public DataEventDao(final DatabaseHelper database) {
        super(database);
    }

    /**
     * The id column is AUTOINCREMENT, so SQLite assigns it on insert and fillValues never writes
     * it.
     */
    public void createTable(final SQLiteDatabase db) {
        final StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append("data_events").append("(")
                .append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("server_id").append(" INTEGER,")
                .append("data_event_favorite").append(" INTEGER,")
                .append("data_event_type").append(" INTEGER,")
                .append("name_id").append(" TEXT")
                .append(");");

        db.execSQL(sb.toString());
    }

    @Override
    protected ModelDataEvent readEntity(Cursor cursor) {
        ModelDataEvent dataEvent = new ModelDataEvent();
        dataEvent.setId(readInt(cursor, "id"));
        dataEvent.setServerId(readInt(cursor, "server_id"));
        // data_event_favorite holds the ContentType key and data_event_type holds the FavoriteType
        // key, matching fillValues; swapping either pair would break the round trip.
        dataEvent.setDataType(ContentType.getType(readInt(cursor, "data_event_favorite")));
        dataEvent.setDataEventType(FavoriteType.getType(readInt(cursor, "data_event_type")));
        dataEvent.setNameId(XorBase64Codec.decode(readString(cursor, "name_id")));
        return dataEvent;
    }

    /**
     * Uses exact equality on the encoded name and on both type keys, ignores the server id, and
     * returns the number of rows removed.
     */
    public int deleteByName(String name, FavoriteType dataEventType, ContentType dataType) {
        final SQLiteDatabase db = database.getWritableDatabase();
        return db.delete("data_events",
                "name_id = ? AND data_event_type = ? AND data_event_favorite = ?",
                new String[]{
                        XorBase64Codec.encode(name),
                        String.valueOf(dataEventType.getKey()),
                        String.valueOf(dataType.getKey())
                });
    }

    public int deleteEvents(String name, FavoriteType dataEventType, ContentType dataType) { return deleteByName(name, dataEventType, dataType); }

    @Override
    protected int insertNew(ModelDataEvent entity) {
        return super.insert("data_events", entity);
    }

    public int deleteByServerAndName(int serverId, String name, FavoriteType dataEventType, ContentType contentType) {
        final SQLiteDatabase db = database.getWritableDatabase();
        return db.delete("data_events",
                "server_id = ? AND name_id = ? AND data_event_type = ? AND data_event_favorite = ?",
                new String[]{
                        String.valueOf(serverId),
                        XorBase64Codec.encode(name),
                        String.valueOf(dataEventType.getKey()),
                        String.valueOf(contentType.getKey())
                });
    }

    public int delete(int serverId, String name, FavoriteType dataEventType, ContentType contentType) { return deleteByServerAndName(serverId, name, dataEventType, contentType); }

    /**
     * Matches the name with LIKE, so SQLite compares ASCII letters without case and treats % and _
     * in the encoded text as wildcards. The favorite type is not part of the filter. The content
     * type key and the server id are written into the SQL text, while only the name is bound as an
     * argument.
     */
    public boolean exists(int serverId, String name, ContentType contentType) {
        final SQLiteDatabase db = database.getReadableDatabase();

        boolean exists = false;

        final StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ").append("data_events")
                .append(" WHERE ").append("name_id").append(" LIKE ?")
                .append(" AND ").append("data_event_favorite").append(" = ").append(contentType.getKey())
                .append(" AND ").append("server_id").append(" = ").append(serverId)
                .append(";");

        final Cursor cursor = db.rawQuery(sb.toString(),
                new String[]{String.valueOf(XorBase64Codec.encode(name))});
        // Any matching row, one or several, counts as existing.
        if (cursor.getCount() != 0) {
            exists = true;
        }

        cursor.close();
        return exists;
    }

    /**
     * Returns the server id of the last row the query yields, or -1 when nothing matches. There is
     * no ORDER BY, so "last" follows the order SQLite returns. For example, matching rows returned
     * with server ids 4 then 9 give 9.
     */
    public int findLastServerId(String name, ContentType contentType, FavoriteType favoriteType) {
        final SQLiteDatabase db = database.getReadableDatabase();

        int serverId = -1;

        final StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ").append("data_events")
                .append(" WHERE ").append("name_id").append(" LIKE ?")
                .append(" AND ").append("data_event_favorite").append(" = ").append(contentType.getKey())
                .append(" AND ").append("data_event_type").append(" = ").append(favoriteType.getKey())
                .append(";");

        final Cursor cursor = db.rawQuery(sb.toString(),
                new String[]{String.valueOf(XorBase64Codec.encode(name))});
        if (cursor.moveToLast()) {
            serverId = readEntity(cursor).getServerId();
        }

        cursor.close();
        return serverId;
    }

    public int getFavoriteId(String name, ContentType contentType, FavoriteType favoriteType) { return findLastServerId(name, contentType, favoriteType); }
    public int getLastVisited(String name, ContentType contentType, FavoriteType favoriteType) { return findLastServerId(name, contentType, favoriteType); }

    /**
     * Leaves id out, so insert gets a fresh id and update never rewrites the key; getDataType and
     * getDataEventType must be non-null, or the getKey call throws.
     */
    @Override
    protected void fillValues(ContentValues values, ModelDataEvent entity) {
        values.put("server_id", entity.getServerId());
        values.put("data_event_favorite", entity.getDataType().getKey());
        values.put("data_event_type", entity.getDataEventType().getKey());
        values.put("name_id", XorBase64Codec.encode(entity.getNameId()));
    }

    /**
     * Inserts and sets the new id when the entity id is 0; otherwise updates the row that has that
     * id.
     */
    public boolean save(ModelDataEvent entity) {
        return super.save("data_events", entity);
    }

    public boolean insert(ModelDataEvent entity) { return save(entity); }
    public boolean insertEvent(ModelDataEvent entity) { return save(entity); }
    public boolean saveEvent(ModelDataEvent entity) { return save(entity); }
}
