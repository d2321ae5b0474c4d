/*
 * Stores code entries in the my_codes table as ModelMyCode objects. fillValues encodes every text
 * field with XorBase64Codec before writing and readEntity decodes it again, while server_id and
 * the two timestamps are kept unencoded. Inserts, saves, lookups and deletes by local id are
 * passed to BaseEntityDao with the table name; deleting by server id is done here with a bound
 * argument.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.util.XorBase64Codec;

import talravex.jan.nauc.sa.html5.models.ModelMyCode;

public class MyCodeDao extends BaseEntityDao<ModelMyCode> {
    public MyCodeDao(DatabaseHelper database) {
        super(database);
    }

    /**
     * Column names given with the table name to the base findById and findAll; they must match
     * what createTable creates.
     */
    public static final String [] columns = {
        "id", "server_id", "name", "code", "output", "language_id", "language_name", 
        "locale", "created_at", "changed_at" 
    };
    
    public void createTable(SQLiteDatabase db) {
        // created_at and changed_at are REAL columns; readEntity reads both back through readLong.
        String sql = 
                "CREATE TABLE " + "my_codes" + "(" 
                + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT," 
                + "server_id" + " INTEGER," 
                + "name" + " TEXT," 
                + "code" + " TEXT," 
                + "output" + " TEXT," 
                + "language_id" + " TEXT," 
                + "language_name" + " TEXT,"
                + "locale" + " TEXT,"
                + "created_at" + " REAL,"
                + "changed_at" + " REAL"
                + ");";

        db.execSQL(sql);                        
    }
    
    /**
     * Same base insert as insertNew, made public; unlike insertMyCode, it does not go through
     * save.
     */
    public int insertCode(ModelMyCode code) {
        return super.insert("my_codes", code);
    }
    
    @Override
    protected int insertNew(ModelMyCode model) {
        return super.insert("my_codes", model);
    }
    
    @Override
    protected ModelMyCode readEntity(Cursor c) {
        ModelMyCode entity = new ModelMyCode();
        // Integers are read as stored; the six text columns are decoded in the same order
        // fillValues encodes them.
        entity.setId(readInt(c, "id"));
        entity.setServerId(readInt(c, "server_id"));
        entity.setName(XorBase64Codec.decode(readString(c, "name")));
        entity.setCode(XorBase64Codec.decode(readString(c, "code")));
        entity.setOutput(XorBase64Codec.decode(readString(c, "output")));
        entity.setLanguageId(XorBase64Codec.decode(readString(c, "language_id")));
        entity.setLanguageName(XorBase64Codec.decode(readString(c, "language_name")));
        entity.setLocale(XorBase64Codec.decode(readString(c, "locale")));
        entity.setCreatedAt(readLong(c, "created_at"));
        entity.setChangedAt(readLong(c, "changed_at"));
        return entity;
    }
    
    @Override
    protected void fillValues(ContentValues values, ModelMyCode model) {
        // id is left out of the values; server_id and both timestamps go in as given.
        values.put("server_id", model.getServerId());
        values.put("name", XorBase64Codec.encode(model.getName()));
        values.put("code", XorBase64Codec.encode(model.getCode()));
        values.put("output", XorBase64Codec.encode(model.getOutput()));
        values.put("language_id", XorBase64Codec.encode(model.getLanguageId()));
        values.put("language_name", XorBase64Codec.encode(model.getLanguageName()));
        values.put("locale", XorBase64Codec.encode(model.getLocale()));
        values.put("created_at", model.getCreatedAt());
        values.put("changed_at", model.getChangedAt());
    }
    
    public ModelMyCode getById(int id) {
        return super.findById("my_codes", columns, id);
    }

    public ModelMyCode getMyCode(int id) { return getById(id); }
    
    public ArrayList<ModelMyCode> getAll() {
        return super.findAll("my_codes", columns);
    }
    
    public int deleteByServerId(int serverId) {
        // The server id is bound through whereArgs rather than joined into the SQL. Example:
        // serverId 12 removes every row with server_id 12 and returns how many were removed, 0
        // when none matched.
        SQLiteDatabase db = database.getWritableDatabase();
        String whereClause = "server_id = ?";
        String whereArgs = String.valueOf(serverId);
                
        return db.delete("my_codes", whereClause, 
            new String[] {whereArgs});
    }

    public int removeMyCodeByServerId(int serverId) { return deleteByServerId(serverId); }

    /**
     * Deletes by the entity's local id through the base deleteById; removeMyCodeByServerId is the
     * route by server id.
     */
    public int delete(ModelMyCode entity) { return super.deleteById("my_codes", entity); }
    
    public boolean saveCode(ModelMyCode entity) {
        return super.save("my_codes", entity);
    }

    public boolean insertMyCode(ModelMyCode entity) { return saveCode(entity); }
    /**
     * insertMyCode and update are the same call to save; neither uses the base insert that
     * insertCode uses.
     */
    public boolean update(ModelMyCode entity) { return saveCode(entity); }
}
