/*
 * Shared SQLite plumbing for the entity DAOs. It gets a database through the held DatabaseHelper
 * and runs insert, update, delete and query calls on whatever table name the caller passes.
 * Subclasses supply the row mapping through three hooks. fillValues turns an entity into column
 * values for insert, insertAll, insertArray and update. readEntity builds an entity from the
 * cursor's current row for findById and findAll. insertNew is what save calls for an entity whose
 * id is 0, and save then writes the new row id back onto that entity.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import talravex.jan.nauc.sa.html5.models.Entity;

public abstract class BaseEntityDao<E extends Entity> {

    /**
     * Source of readable and writable SQLiteDatabase handles; each method asks it for a handle per
     * call instead of keeping one.
     */
    protected final DatabaseHelper database;

    public BaseEntityDao(final DatabaseHelper database) {
        this.database = database;
    }

    /**
     * Reads the column as text and parses it, so a null or non-numeric value throws
     * NumberFormatException; getColumnIndex gives -1 when the cursor lacks the column.
     */
    protected int readInt(Cursor cursor, String id) {
        return Integer.parseInt(cursor.getString(cursor.getColumnIndex(id)));
    }

    protected long readLong(Cursor cursor, String id) {
        return cursor.getLong(cursor.getColumnIndex(id));
    }

    protected String readString(Cursor cursor, String id) {
        return cursor.getString(cursor.getColumnIndex(id));
    }

    protected int deleteById(String tableName, E entity) {
        final SQLiteDatabase db = database.getWritableDatabase();
        return db.delete(tableName,
                "id = ?",
                new String[]{String.valueOf(entity.getId())});
    }

    public void deleteAll(String tableName) {
        final SQLiteDatabase db = this.database.getWritableDatabase();
        db.delete(tableName, null, null);
    }

    protected int insert(String tableName, E entity) {
        final SQLiteDatabase db = this.database.getWritableDatabase();
        final ContentValues values = new ContentValues();

        fillValues(values, entity);

        // SQLiteDatabase.insert returns the new row id as a long, or -1 on error; the int cast
        // keeps -1 as -1, which save checks for.
        return (int) db.insert(tableName, null, values);
    }

    protected boolean save(String tableName, E entity) {
        // An id of 0 marks an entity not yet stored, so it is inserted and given its new row id;
        // any other id is updated in place, and that succeeds only if exactly one row changed.
        if (entity.getId() == 0) {
            final int id = insertNew(entity);
            if (id == -1) {
                return false;
            }

            entity.setId(id);
            return true;

        } else {
            return update(tableName, entity) == 1;
        }
    }

    public boolean insertAll(String tableName, ArrayList<E> list) {
        final SQLiteDatabase db = this.database.getWritableDatabase();

        // All inserts run in one transaction and commit together; no insert's result is checked,
        // so the method returns true however many rows went in.
        db.beginTransaction();

        for (final E entity : list) {
            final ContentValues values = new ContentValues();
            fillValues(values, entity);
            db.insert(tableName, null, values);
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        return true;
    }

    public boolean insertArray(String tableName, E[] array) {
        final SQLiteDatabase db = this.database.getWritableDatabase();

        db.beginTransaction();

        for (E entity : array) {
            final ContentValues values = new ContentValues();
            fillValues(values, entity);
            db.insert(tableName, null, values);
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        return true;
    }

    protected E findById(String tableName, String[] columns, int id) {
        final SQLiteDatabase db = this.database.getReadableDatabase();
        final Cursor cursor = db.query(tableName,
                columns,
                "id=?",
                new String[]{String.valueOf(id)},
                null,
                null,
                null,
                null);

        // Returns null when no row has this id; only the first matching row is read.
        if (cursor.moveToFirst()) {
            E entity = readEntity(cursor);
            cursor.close();
            return entity;
        }

        cursor.close();
        return null;
    }

    protected ArrayList<E> findAll(String tableName, String[] columns) {
        final SQLiteDatabase db = this.database.getReadableDatabase();
        ArrayList<E> list = new ArrayList<>();
        final Cursor cursor = db.query(tableName,
                columns,
                null,
                null,
                null,
                null,
                null,
                null);

        // With no rows moveToFirst is false and an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                E entity = readEntity(cursor);
                list.add(entity);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return list;
    }

    protected int update(String tableName, E entity) {
        final SQLiteDatabase db = this.database.getWritableDatabase();

        final ContentValues values = new ContentValues();
        fillValues(values, entity);

        return db.update(tableName,
                values,
                "id = ?",
                new String[]{
                        String.valueOf(entity.getId())
                });
    }

    protected abstract E readEntity(Cursor cursor);

    protected abstract int insertNew(E entity);

    protected abstract void fillValues(ContentValues values, E entity);
}
