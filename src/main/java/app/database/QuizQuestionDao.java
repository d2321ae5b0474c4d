/*
 * Stores the questions of a quiz in quiz_questions, one row per question with four options and
 * three integer positions. quiz_id ties each row to its quiz: getByQuizId loads a quiz's questions
 * in pos_order and deleteByQuizId removes them in one statement. fillValues encodes the question
 * and option texts with XorBase64Codec and readEntity decodes them, while quiz_id and the
 * positions stay plain integers. Saving and new-row inserts are passed to BaseEntityDao with the
 * table name.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.util.XorBase64Codec;

import talravex.jan.nauc.sa.html5.models.ModelQuizQuestion;

public class QuizQuestionDao extends BaseEntityDao<ModelQuizQuestion> {
    public QuizQuestionDao(DatabaseHelper database){
        super(database);
    }

    /**
     * Column list for this table; it must name the same columns createTable creates.
     */
    public static final String [] columns = {
        "id", "quiz_id", "question", "option_1", "option_2", 
        "option_3", "option_4", "pos_order", "pos_answer", "pos_selected" 
    };
    
    public void createTable(SQLiteDatabase db) {
        String sql = 
                "CREATE TABLE " + "quiz_questions" + "(" 
                + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT," 
                + "quiz_id" + " INTEGER," 
                + "question" + " TEXT," 
                + "option_1" + " TEXT," 
                + "option_2" + " TEXT," 
                + "option_3" + " TEXT," 
                + "option_4" + " TEXT," 
                + "pos_order" + " INTEGER,"
                + "pos_answer" + " INTEGER,"
                + "pos_selected" + " INTEGER"
                + ");";

        db.execSQL(sql);                        
    }
    
    @Override
    protected int insertNew(ModelQuizQuestion model) {
        // The base class's hook for new rows, filled in by passing this table's name to the base
        // insert.
        return super.insert("quiz_questions", model);
    }
    
    @Override
    protected ModelQuizQuestion readEntity(Cursor c) {
        ModelQuizQuestion entity = new ModelQuizQuestion();
        // Integers are read as stored; the question and the four options are decoded in the order
        // fillValues encodes them.
        entity.setId(readInt(c, "id"));
        entity.setQuizId(readInt(c, "quiz_id"));
        entity.setQuestion(XorBase64Codec.decode(readString(c, "question")));
        entity.setOption1(XorBase64Codec.decode(readString(c, "option_1")));
        entity.setOption2(XorBase64Codec.decode(readString(c, "option_2")));
        entity.setOption3(XorBase64Codec.decode(readString(c, "option_3")));
        entity.setOption4(XorBase64Codec.decode(readString(c, "option_4")));
        entity.setPosOrder(readInt(c, "pos_order"));
        entity.setPosAnswer(readInt(c, "pos_answer"));
        entity.setPosSelected(readInt(c, "pos_selected"));
        return entity;
    }
    
    @Override
    protected void fillValues(ContentValues values, ModelQuizQuestion model) {
        // id is left out; quiz_id and the three pos_ values go in as given, while the question and
        // its options are encoded.
        values.put("quiz_id", model.getQuizId());
        values.put("question", XorBase64Codec.encode(model.getQuestion()));
        values.put("option_1", XorBase64Codec.encode(model.getOption1()));
        values.put("option_2", XorBase64Codec.encode(model.getOption2()));
        values.put("option_3", XorBase64Codec.encode(model.getOption3()));
        values.put("option_4", XorBase64Codec.encode(model.getOption4()));
        values.put("pos_order", model.getPosOrder());
        values.put("pos_answer", model.getPosAnswer());
        values.put("pos_selected", model.getPosSelected());
    }
    
    public int deleteByQuizId(int quizId) {
        SQLiteDatabase db = database.getWritableDatabase();
        // quizId is bound through whereArgs. Every question of that quiz goes in one call, and the
        // return is the number of rows deleted, 0 when the quiz had none.
        String whereClause = "quiz_id = ?";
        String whereArgs = String.valueOf(quizId);
                
        return db.delete("quiz_questions", whereClause, 
            new String[] {whereArgs});
    }
    
    public ArrayList<ModelQuizQuestion> getByQuizId(int quizId) {
        SQLiteDatabase db = database.getReadableDatabase();

        StringBuilder builder = new StringBuilder();
        builder.append("SELECT * FROM quiz_questions");
        builder.append(" WHERE ").append("quiz_id");
        // quizId is an int, so it becomes a numeric literal in the SQL; a quiz with no questions
        // gives an empty list.
        builder.append(" = ").append(quizId);
        builder.append(" ORDER BY ").append("pos_order").append(" ASC");
        builder.append(";");
        
        Cursor c = db.rawQuery(builder.toString(), null);
        
        ArrayList<ModelQuizQuestion> entities = new ArrayList<ModelQuizQuestion>();
        // SQL orders by pos_order ascending and the cursor is walked forwards, so the list keeps
        // the quiz's order. Example: pos_order 0, 1, 2 yields 0, 1, 2.
        if( c.moveToFirst() ){
            do{          
                ModelQuizQuestion entity = readEntity(c);
                entities.add(entity);
            } while( c.moveToNext() ); 
        }
        c.close();

        return entities; 
    }

    /**
     * Same lookup under another name; the argument is matched against quiz_id, not id.
     */
    public ArrayList<ModelQuizQuestion> getByListOfQuizId(int quizId) { return getByQuizId(quizId); }
    
    public boolean saveQuestion(ModelQuizQuestion entity) {
        return super.save("quiz_questions", entity);
    }

    /**
     * insert here goes through save, not through the base insert that insertNew uses.
     */
    public boolean insert(ModelQuizQuestion entity) { return saveQuestion(entity); }
}
