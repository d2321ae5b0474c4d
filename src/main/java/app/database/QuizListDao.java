/*
 * Stores quiz results in the list_of_quiz table as ModelListOfQuiz objects: which hints were used,
 * question, correct and wrong counts, earned coins, creation time and time spent. Unlike
 * LanguageDao and SourceCodeDao, category_type is written and read as plain text, so getByCategory
 * binds the raw id without encoding it. fillValues turns three hint flags into 1 or 0 and
 * readEntity turns them back, and getByCategory returns rows with the newest created_at first.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.util.StringUtils;

import talravex.jan.nauc.sa.html5.models.ModelListOfQuiz;

public class QuizListDao extends BaseEntityDao<ModelListOfQuiz> {
    public QuizListDao(DatabaseHelper database) {
        super(database);
    }

    /**
     * Column names given with the table name to the base findById and findAll.
     */
    public static final String [] columns = {
        "id", "has_select_hint_50", "has_select_hint_stats", 
        "has_select_hint_switch", "has_select_hint_coins", 
        "has_select_hint_ads", "questions", "correct", "wrong", "earned_coins",
        "created_at", "spent_time", "category_type" 
    };
    
    public void createTable(SQLiteDatabase db) {
        // created_at and spent_time are REAL columns; readEntity reads both back through readLong.
        String sql = 
                "CREATE TABLE " + "list_of_quiz" + "(" 
                + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT," 
                + "category_type" + " TEXT," 
                + "has_select_hint_50" + " INTEGER," 
                + "has_select_hint_stats" + " INTEGER," 
                + "has_select_hint_switch" + " INTEGER," 
                + "has_select_hint_coins" + " INTEGER," 
                + "has_select_hint_ads" + " INTEGER," 
                + "questions" + " INTEGER," 
                + "correct" + " INTEGER,"
                + "wrong" + " INTEGER,"
                + "earned_coins" + " INTEGER,"
                + "created_at" + " REAL,"
                + "spent_time" + " REAL"
                + ");";

        db.execSQL(sql);                        
    }
    
    /**
     * Calls the base insert directly, like insertNew; insert(ModelListOfQuiz) below goes through
     * save instead.
     */
    public int insertQuiz(ModelListOfQuiz l) {
        return super.insert("list_of_quiz", l);
    }
    
    @Override
    protected int insertNew(ModelListOfQuiz model) {
        return super.insert("list_of_quiz", model);
    }
    
    @Override
    protected ModelListOfQuiz readEntity(Cursor c) {
        ModelListOfQuiz entity = new ModelListOfQuiz();
        entity.setId(readInt(c, "id"));
        entity.setCategoryType(readString(c, "category_type"));
        // Only 1 reads as true, matching the 1/0 that fillValues writes. The coins and ads
        // hints are integers and pass through unchanged.
        entity.setHasSelectHint50(readInt(c, "has_select_hint_50") == 1 ? true : false);
        entity.setHasSelectHintStats(readInt(c, "has_select_hint_stats") == 1 ? true: false);
        entity.setHasSelectHintSwitch(readInt(c, "has_select_hint_switch") == 1 ? true: false);
        entity.setHasSelectHintCoins(readInt(c, "has_select_hint_coins"));
        entity.setHasSelectHintAds(readInt(c, "has_select_hint_ads"));
        entity.setQuestions(readInt(c, "questions"));
        entity.setCorrect(readInt(c, "correct"));
        entity.setWrong(readInt(c, "wrong"));
        entity.setEarnedCoins(readInt(c, "earned_coins"));
        entity.setCreatedAt(readLong(c, "created_at"));
        entity.setSpentTime(readLong(c, "spent_time"));
        return entity;
    }
    
    @Override
    protected void fillValues(ContentValues values, ModelListOfQuiz model) {
        // category_type is stored unencoded, which lets getByCategory compare it with the raw id.
        values.put("category_type", model.getCategoryType());
        values.put("has_select_hint_50", model.hasSelectHint50() ? 1 : 0);
        values.put("has_select_hint_stats", model.hasSelectHintStats() ? 1 : 0);
        values.put("has_select_hint_switch", model.hasSelectHintSwitch() ? 1 : 0);
        // These two go in as the integers the model returns, not folded to 1 or 0.
        values.put("has_select_hint_coins", model.hasSelectHintCoins());
        values.put("has_select_hint_ads", model.hasSelectHintAds());
        values.put("questions", model.getQuestions());
        values.put("correct", model.getCorrect());
        values.put("wrong", model.getWrong());
        values.put("earned_coins", model.getEarnedCoins());
        values.put("created_at", model.getCreatedAt());
        values.put("spent_time", model.getSpentTime());
    }
    
    public ModelListOfQuiz getById(int id) {
        return super.findById("list_of_quiz", columns, id);
    }
    
    public ArrayList<ModelListOfQuiz> getAll() {
        return super.findAll("list_of_quiz", columns);
    }

    /**
     * Goes through getByCategory with null instead of getAll, so the rows come back in its
     * newest-first order.
     */
    public ArrayList<ModelListOfQuiz> getAllQuizzes() { return getByCategory(null); }
    
    public ArrayList<ModelListOfQuiz> getByCategory(String categoryId) {
        SQLiteDatabase db = database.getReadableDatabase();

        StringBuilder builder = new StringBuilder();
        builder.append("SELECT * FROM list_of_quiz");
        String[] selectionArgs = null;
        // An id that StringUtils.isEmpty reports as empty adds no WHERE clause and every quiz is
        // selected; otherwise the id is bound through selectionArgs.
        if(!StringUtils.isEmpty(categoryId)) {
            builder.append(" WHERE ").append("category_type");
            builder.append(" = ?");
            selectionArgs = new String[] {categoryId};
        }
        builder.append(" ORDER BY ").append("created_at").append(" ASC");
        builder.append(";");

        Cursor c = db.rawQuery(builder.toString(), selectionArgs);
        
        ArrayList<ModelListOfQuiz> entities = new ArrayList<ModelListOfQuiz>();
        // SQL sorts by created_at ascending and the cursor is read from last to first, so the list
        // is newest first. Example: created_at 100, 300, 200 is sorted to 100, 200, 300 and
        // returned as 300, 200, 100; with no rows the list is empty.
        if( c.moveToLast() ){
            do{          
                ModelListOfQuiz entity = readEntity(c);
                entities.add(entity);
            } while( c.moveToPrevious() ); 
        }
        c.close();

        return entities;
    }

    public ArrayList<ModelListOfQuiz> getQuizzesBySection(String categoryId) { return getByCategory(categoryId); }
    
    public boolean saveQuiz(ModelListOfQuiz entity) {
        return super.save("list_of_quiz", entity);
    }

    /**
     * Despite its name this calls save, not the base insert used by insertQuiz and insertNew.
     */
    public boolean insert(ModelListOfQuiz entity) { return saveQuiz(entity); }

    /**
     * Deletes by the entity's local id through the base deleteById and returns its int result.
     */
    public int delete(ModelListOfQuiz entity) { return super.deleteById("list_of_quiz", entity); }
}
