/*
 * Stores source code entries in the source_codes table as ModelSourceCode objects, each with a
 * server id, name, code, output, category type and locale. fillValues encodes every text column
 * with XorBase64Codec and readEntity decodes it, so any match on a text column has to encode its
 * argument first. Bulk loading goes through saveAll to the base insertAll, clearTable hands the
 * table to the base deleteAll, and lookups are by local id, by server id or by category.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.util.XorBase64Codec;

import talravex.jan.nauc.sa.html5.models.ModelSourceCode;

public class SourceCodeDao extends BaseEntityDao<ModelSourceCode> {
    public SourceCodeDao(DatabaseHelper database){
        super(database);
    }

    /**
     * Column names given with the table name to the base findById; they must match what
     * createTable creates.
     */
    public static final String [] columns = { 
        "id", "server_id", "name", "code", "output", "category_type", "locale"  
    };
    
    public void createTable(SQLiteDatabase db) {
        // Like the other tables here there is no IF NOT EXISTS, so this throws when source_codes
        // already exists.
        String sql = 
                "CREATE TABLE " + "source_codes" + "(" 
                + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT," 
                + "server_id" + " INTEGER," 
                + "name" + " TEXT," 
                + "code" + " TEXT," 
                + "output" + " TEXT," 
                + "category_type" + " TEXT," 
                + "locale" + " TEXT"
                + ");";

        db.execSQL(sql);                        
    }
    
    public void clearTable() {
        // super. reaches the base deleteAll(String) with the table name; this class's no-arg
        // deleteAll forwards back to clearTable.
        super.deleteAll("source_codes");
    }

    public void deleteAll() { clearTable(); }
    
    @Override
    protected int insertNew(ModelSourceCode model) {
        return super.insert("source_codes", model);
    }
    
    @Override
    protected ModelSourceCode readEntity(Cursor c) {
        ModelSourceCode entity = new ModelSourceCode();
        // Only id and server_id are read as integers; the other five columns are decoded text.
        entity.setId(readInt(c, "id"));
        entity.setServerId(readInt(c, "server_id"));
        entity.setName(XorBase64Codec.decode(readString(c, "name")));
        entity.setCode(XorBase64Codec.decode(readString(c, "code")));
        entity.setOutput(XorBase64Codec.decode(readString(c, "output")));
        entity.setCategoryType(XorBase64Codec.decode(readString(c, "category_type")));
        entity.setLocale(XorBase64Codec.decode(readString(c, "locale")));
        return entity;
    }
    
    public ModelSourceCode getById(int id) {
        return super.findById("source_codes", columns, id);
    }

    public ModelSourceCode getSourceCode(int id) { return getById(id); }
    
    @Override
    protected void fillValues(ContentValues values, ModelSourceCode model) {
        // id is left out of the values; server_id goes in as given and each text field is encoded.
        values.put("server_id", model.getServerId());
        values.put("name", XorBase64Codec.encode(model.getName()));
        values.put("code", XorBase64Codec.encode(model.getCode()));
        values.put("output", XorBase64Codec.encode(model.getOutput()));
        values.put("category_type", XorBase64Codec.encode(model.getCategoryType()));
        values.put("locale", XorBase64Codec.encode(model.getLocale()));
    }
    
    public ModelSourceCode getByServerId(int serverId) {
        SQLiteDatabase db = database.getReadableDatabase();
        ModelSourceCode model = null;

        StringBuilder builder = new StringBuilder();
        builder.append("SELECT * FROM source_codes");
        builder.append(" WHERE ").append("server_id");
        builder.append(" = ").append(serverId).append(";");

        Cursor c = db.rawQuery(builder.toString(), null);
 
        // If several rows share the server id, the one the cursor yields last is returned; with
        // none, model stays null.
        if( c.moveToLast() ){
            model = readEntity(c);
        }

        c.close();

        return model;        
    }

    public ModelSourceCode findByServerId(int serverId) { return getByServerId(serverId); }
    
    public boolean saveAll(ArrayList<ModelSourceCode> sourceCodes) {
        // The whole list goes to the base insertAll in one call and its boolean result is
        // returned; insertSourceCodes forwards here.
        return super.insertAll("source_codes", sourceCodes);
    }

    public boolean insertSourceCodes(ArrayList<ModelSourceCode> sourceCodes) { return saveAll(sourceCodes); }
    
    /**
     * categoryType is encoded before comparison because category_type is stored encoded. The
     * result is in reverse cursor order and empty when nothing matches.
     */
    public ArrayList<ModelSourceCode> getByCategory(String categoryType) {
        SQLiteDatabase db = database.getReadableDatabase();

        StringBuilder builder = new StringBuilder();
        builder.append("SELECT * FROM source_codes");
        builder.append(" WHERE ").append("category_type");
        builder.append(" LIKE "); 
        builder.append("\"");
        builder.append(XorBase64Codec.encode(categoryType));
        builder.append("\";");
        // The encoded value sits inside the SQL text, so no selection arguments are passed.
        Cursor c = db.rawQuery(builder.toString(), null);
        
        ArrayList<ModelSourceCode> entities = new ArrayList<ModelSourceCode>();
        if( c.moveToLast() ){
            do{          
                ModelSourceCode entity = readEntity(c);
                entities.add(entity);
            } while( c.moveToPrevious() ); 
        }
        c.close();

        return entities; 
    }

    public ArrayList<ModelSourceCode> getByLanguage(String categoryType) { return getByCategory(categoryType); }
}
