/*
 * Keeps programming-language entries in the languages table and turns its rows back into
 * ModelLanguage objects. Row values are built by fillValues, which encodes each text field with
 * XorBase64Codec, and rows are read by readEntity, which decodes them and then calls prepareData;
 * queries that match on a text column therefore encode their argument first. Plain insert, save,
 * find and delete work is passed to BaseEntityDao with the table name, while counter updates and
 * filtered lookups build their own SQL through the database helper. Many public methods are
 * alternate names that forward to a single implementation.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.comparators.LanguageNameComparator;
import app.model.CategoryType;
import app.util.XorBase64Codec;

import talravex.jan.nauc.sa.html5.models.ModelLanguage;

public class LanguageDao extends BaseEntityDao<ModelLanguage> {
    /**
     * Column names passed with the table name to the base findById and findAll. Adding or renaming
     * a column means changing this list, createTable, fillValues and readEntity together, or reads
     * and writes drift apart.
     */
    public static final String[] columns = { 
        "id", "server_id", "name", "name_id", "name_full", "icon_offline", "icon_online", "icon_bg", 
        "desc_short", "desc_url_html", "desc_url_css", "desc_url_js", 
        "has_interviews", "has_documentations", "has_sourcecodes", "has_tutorials",
        "website", "other_urls", 
        "category_type", "is_added", "added_counter", "like_counter"
    };
    
    public LanguageDao(DatabaseHelper database) {
        super(database);
    }
    
    /**
     * The column set must match both fillValues and readEntity. TEXT columns hold encoded
     * strings; flags and counters are plain integers.
     */
    public void createTable(SQLiteDatabase db) {
        // There is no IF NOT EXISTS, so running this on a database that already holds a languages
        // table makes execSQL throw. id is an AUTOINCREMENT primary key, so SQLite assigns it when
        // a row is inserted without one.
        String sql = 
                "CREATE TABLE " + "languages" + "(" 
                + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT," 
                + "server_id" + " INTEGER," 
                + "name" + " TEXT," 
                + "name_id" + " TEXT," 
                + "name_full" + " TEXT," 
                + "icon_offline" + " TEXT,"
                + "icon_online" + " TEXT,"
                + "icon_bg" + " TEXT,"
                + "desc_short" + " TEXT," 
                + "desc_url_html" + " TEXT," 
                + "desc_url_css" + " TEXT," 
                + "desc_url_js" + " TEXT," 
                + "has_interviews" + " INTEGER," 
                + "has_documentations" + " INTEGER," 
                + "has_sourcecodes" + " INTEGER," 
                + "has_tutorials" + " INTEGER," 
                + "is_added" + " INTEGER," 
                + "website" + " TEXT,"
                + "other_urls" + " TEXT," 
                + "category_type" + " TEXT," 
                + "added_counter" + " INTEGER,"
                + "like_counter" + " INTEGER"
                + ");";

        db.execSQL(sql);                        
    }
    
    public void clearTable() {
        super.deleteAll("languages");
    }

    public void deleteAllLanguages() { clearTable(); }
    
    @Override
    protected int insertNew(ModelLanguage model) {
        // The base class's hook for new rows, filled in by passing this table's name to the base
        // insert and returning its int result unchanged.
        return super.insert("languages", model);
    }
    
    public boolean saveLanguage(ModelLanguage language) {
        // update and updateLanguage forward here, so all three share the base save for the
        // languages table.
        return super.save("languages", language);
    }

    public boolean update(ModelLanguage language) { return saveLanguage(language); }
    public boolean updateLanguage(ModelLanguage language) { return saveLanguage(language); }
    
    public boolean saveLanguages(ModelLanguage[] languages) {
        // insertLanguages forwards here; the whole array goes to the base insertArray in one call
        // and its boolean result is returned.
        return super.insertArray("languages", languages);
    }

    public boolean insertLanguages(ModelLanguage[] languages) { return saveLanguages(languages); }
    
    public ArrayList<ModelLanguage> getAllForContext(Context context) {
        return getAll();
    }

    public ArrayList<ModelLanguage> getAllLanguages(Context context) { return getAllForContext(context); }
    
    /**
     * Keys each language by its decoded name id. When two rows share a name id, HashMap.put keeps
     * the one later in getAll's list; a null or empty list yields an empty map, never null.
     */
    public HashMap<String, ModelLanguage> getNameIdMap() {
        ArrayList<ModelLanguage> languages = getAll();
        HashMap<String, ModelLanguage> hMap = new HashMap<String, ModelLanguage>();
        
        if(languages != null && languages.isEmpty() == false) {
            for(ModelLanguage ml: languages) {
                hMap.put(ml.getNameId(), ml);
            }
        }
        
        return hMap;
    }

    public HashMap<String, ModelLanguage> getLanguageMap() { return getNameIdMap(); }
    public HashMap<String, ModelLanguage> getLanguagesMap() { return getNameIdMap(); }
    
    public ModelLanguage getById(int id) {
        // Looks up by the local id column, not server_id; getByServerId is the lookup by server
        // id.
        return super.findById("languages", columns, id);
    }

    public ModelLanguage findById(int id) { return getById(id); }
    public ModelLanguage getLanguage(int id) { return getById(id); }
    public ModelLanguage getLanguageById(int id) { return getById(id); }

    @Override
    protected void fillValues(ContentValues values, ModelLanguage model) {
        // id is left out of the values. server_id, the four has_ flags and both counters are
        // stored as given, while every text field is encoded so readEntity can decode it.
        values.put("server_id", model.getServerId());
        values.put("name", XorBase64Codec.encode(model.getName()));
        values.put("name_id", XorBase64Codec.encode(model.getNameId()));
        values.put("name_full", XorBase64Codec.encode(model.getNameFull()));
        values.put("icon_offline", XorBase64Codec.encode(model.getIconOffline()));
        values.put("icon_online", XorBase64Codec.encode(model.getIconOnline()));
        values.put("icon_bg", XorBase64Codec.encode(model.getIconBg()));
        values.put("desc_short", XorBase64Codec.encode(model.getDescShort()));
        values.put("desc_url_html", XorBase64Codec.encode(model.getDescUrlHtml()));
        values.put("desc_url_css", XorBase64Codec.encode(model.getDescUrlCss()));
        values.put("desc_url_js", XorBase64Codec.encode(model.getDescUrlJs()));
        values.put("has_interviews", model.getHasInterviews());
        values.put("has_documentations", model.getHasDocumentations());
        values.put("has_sourcecodes", model.getHasSourceCodes());
        values.put("has_tutorials", model.getHasTutorials());
        values.put("website", XorBase64Codec.encode(model.getWebsite()));
        values.put("other_urls", XorBase64Codec.encode(model.getOtherUrls()));
        values.put("category_type", XorBase64Codec.encode(model.getCategoryType()));
        // Stored as 1 or 0; readEntity treats only 1 as added, and getAddedLanguages,
        // hasAddedLanguages and isLanguageAdded all filter on is_added = 1.
        values.put("is_added", model.isAdded() ? 1 : 0);
        values.put("like_counter", model.getLikeCounter());
        // The visited counter lives in the added_counter column: readEntity reads added_counter
        // back into setVisitedCounter, and incrementAddedCounters raises this same column.
        values.put("added_counter", model.getVisitedCounter());
    }
    
    public void updateLikeCounter(int serverId, boolean incrementValue) {
        SQLiteDatabase db = database.getReadableDatabase();

        // The change is done in SQL, relative to the stored value, without loading the row.
        // Example: serverId 7 with incrementValue true builds UPDATE languages SET like_counter =
        // like_counter + 1  WHERE server_id = 7; while false puts - 1 in its place. Every row with
        // that server id changes, and none changes when no row matches.
        StringBuilder builder = new StringBuilder();
        builder.append("UPDATE languages");
        builder.append(" SET ").append("like_counter");
        builder.append(" = ").append("like_counter");
        if(incrementValue == true)
            builder.append(" + 1 ");
        else
            builder.append(" - 1 ");
        builder.append(" WHERE ").append("server_id").append(" = ").append(serverId).append(";");
        db.execSQL(builder.toString());
    }

    /**
     * liked true adds one to like_counter and false subtracts one; the stored value is not read
     * first.
     */
    public void setLiked(int serverId, boolean liked) { updateLikeCounter(serverId, liked); }
    
    public void incrementAddedCounters(int [] serverIds) {
        SQLiteDatabase db = database.getReadableDatabase();

        // One UPDATE per entry, so a server id listed twice is raised twice and an empty array
        // runs no SQL. Example: {3, 3, 5} adds 2 to the added_counter of server id 3 and 1 to that
        // of server id 5.
        for (int serverId : serverIds) {
            String qry = "UPDATE " + "languages" + " SET added_counter = added_counter + 1 "
                    + " WHERE server_id = " + serverId + ";";

            db.execSQL(qry);
        }
    }

    public ArrayList<ModelLanguage> getByCategory(CategoryType categoryType) {
        SQLiteDatabase db = database.getReadableDatabase();

        StringBuilder builder = new StringBuilder();
        builder.append("SELECT * FROM languages");
        builder.append(" WHERE ").append("category_type");
        builder.append(" LIKE "); 
        builder.append("\"");
        // The key is put through the same encoding fillValues applies to category_type, so the
        // comparison is between stored forms.
        builder.append(XorBase64Codec.encode(categoryType.getKey()));
        builder.append("\";");
        Cursor c = db.rawQuery(builder.toString(), null);
        
        ArrayList<ModelLanguage> models = new ArrayList<ModelLanguage>();
        // Walking from the last row back to the first yields the reverse of the cursor's order;
        // with no matching row the list stays empty.
        if( c.moveToLast() ){
            do{          
                ModelLanguage model = readEntity(c);
                models.add(model);
            } while( c.moveToPrevious() ); 
        }
        c.close();

        return models;
    }

    public ArrayList<ModelLanguage> getLanguagesByType(CategoryType categoryType) { return getByCategory(categoryType); }
    
    public ModelLanguage getByServerId(int serverId) {
        SQLiteDatabase db = database.getReadableDatabase();
        ModelLanguage model = null;

        StringBuilder builder = new StringBuilder();
        builder.append("SELECT * FROM languages");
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

    public ModelLanguage findByServerId(int serverId) { return getByServerId(serverId); }
    
    public ArrayList<ModelLanguage> getAddedLanguages() {
        // Returns languages whose is_added is 1, in the reverse of the cursor's order, or an empty
        // list when none is added.
        SQLiteDatabase db = database.getReadableDatabase();

        StringBuilder builder = new StringBuilder();
        builder.append("SELECT * FROM languages");
        builder.append(" WHERE ").append("is_added");
        builder.append(" = ").append("1").append(";");
        Cursor c = db.rawQuery(builder.toString(), null);
        
        ArrayList<ModelLanguage> models = new ArrayList<ModelLanguage>();
        if( c.moveToLast() ){
            do{          
                ModelLanguage model = readEntity(c);
                models.add(model);
            } while( c.moveToPrevious() ); 
        }
        c.close();

        return models;
    }
    
    public boolean hasAddedLanguages() {
        SQLiteDatabase db = database.getReadableDatabase();

        StringBuilder builder = new StringBuilder();
        builder.append("SELECT * FROM languages");
        builder.append(" WHERE ").append("is_added");
        builder.append(" = ").append("1").append(";");
        Cursor c = db.rawQuery(builder.toString(), null);
        
        boolean hasAddedLanguages = false;
        // Only whether a matching row exists matters, so the count is checked and no row is read.
        if(c.getCount() != 0) {
            hasAddedLanguages = true;
        }
        c.close();

        return hasAddedLanguages;
    }
    
    @Override
    protected ModelLanguage readEntity(Cursor c) {
        ModelLanguage li = new ModelLanguage();
        li.setId(readInt(c, "id"));
        li.setServerId(readInt(c, "server_id"));
        li.setName(XorBase64Codec.decode(readString(c, "name")));
        li.setNameId(XorBase64Codec.decode(readString(c, "name_id")));
        li.setNameFull(XorBase64Codec.decode(readString(c, "name_full")));
        li.setIconOffline(XorBase64Codec.decode(readString(c, "icon_offline")));
        li.setIconOnline(XorBase64Codec.decode(readString(c, "icon_online")));
        li.setIconBg(XorBase64Codec.decode(readString(c, "icon_bg")));
        li.setDescShort(XorBase64Codec.decode(readString(c, "desc_short")));
        li.setDescUrlHtml(XorBase64Codec.decode(readString(c, "desc_url_html")));
        li.setDescUrlCss(XorBase64Codec.decode(readString(c, "desc_url_css")));
        li.setDescUrlJs(XorBase64Codec.decode(readString(c, "desc_url_js")));
        li.setHasInterviews(readInt(c, "has_interviews"));
        li.setHasDocumentations(readInt(c, "has_documentations"));
        li.setHasSourceCodes(readInt(c, "has_sourcecodes"));
        li.setHasTutorials(readInt(c, "has_tutorials"));
        li.setWebsite(XorBase64Codec.decode(readString(c, "website")));
        li.setOtherUrls(XorBase64Codec.decode(readString(c, "other_urls")));
        li.setCategoryType(XorBase64Codec.decode(readString(c, "category_type")));
        li.setAdded(readInt(c, "is_added") == 1 ? true : false);
        li.setLikeCounter(readInt(c, "like_counter"));
        li.setVisitedCounter(readInt(c, "added_counter"));
        // prepareData runs last, after every setter, so it works on the fully filled model.
        li.prepareData();
        return li;
    }
    
    public boolean isLanguageAdded(String languageNameId) {
        SQLiteDatabase db = database.getReadableDatabase();

        StringBuilder builder = new StringBuilder();
        builder.append("SELECT * FROM languages");
        builder.append(" WHERE ").append("name_id");
        // The name id is encoded to match how fillValues stored it. The result is true only when a
        // row has that name id and is_added = 1; a stored language that is not added gives false.
        builder.append(" = \"").append(XorBase64Codec.encode(languageNameId)).append("\"");
        builder.append(" AND ").append("is_added").append(" = 1");
        builder.append(";");
        
        Cursor c = db.rawQuery(builder.toString(), null);
    
        boolean result = false;
        if(c.getCount() != 0 ) {
            result = true;
        }
        
        c.close();
        return result;
    }
    
    public ArrayList<ModelLanguage> getAll() {
        return super.findAll("languages", columns);
    }
        
    /**
     * Sorts the list returned by getAll in place with LanguageNameComparator and returns that same
     * list.
     */
    public ArrayList<ModelLanguage> getAllSorted() {
        ArrayList<ModelLanguage> sources = getAll();
        Collections.sort(sources, new LanguageNameComparator());
        return sources;
    }

    public ArrayList<ModelLanguage> getAllLanguages() { return getAllSorted(); }
}
