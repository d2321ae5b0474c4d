package talravex.jan.nauc.sa.html5.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads the SQLite files bundled in assets (questions, reference tables, tags). The screen sets
 * the file and the table in the static fields before it builds the helper.
 */
public class DatabaseHelper {

    public static String databaseName;
    public static String tableName;

    private Context context;
    private SQLiteDatabase database;
    private Cursor cursor;

    public DatabaseHelper(Context context) {
        this.context = context;
    }

    /**
     * Copies the bundled file into the app's database folder once; a copy already there is kept.
     */
    public void createDatabase() {
        File file = context.getDatabasePath(databaseName);
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        try {
            InputStream input = context.getAssets().open(databaseName);
            OutputStream output = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int length;
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            output.close();
            input.close();
        } catch (IOException e) {
            throw new RuntimeException("Error copying database " + databaseName, e);
        }
    }

    public void openDatabase() {
        database = SQLiteDatabase.openDatabase(context.getDatabasePath(databaseName).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * Every row of the table, with the cursor already on the first row.
     */
    public Cursor getAll() {
        cursor = database.rawQuery("SELECT * FROM " + tableName, null);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * The row with the given _id, with the cursor already on it.
     */
    public Cursor getTagById(int id) {
        cursor = database.rawQuery("SELECT * FROM " + tableName + " WHERE _id = ?",
                new String[]{String.valueOf(id)});
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Closes the last cursor handed out and the database.
     */
    public void close() {
        if (cursor != null) {
            cursor.close();
        }
        if (database != null) {
            database.close();
        }
    }
}
