/*
 * Inserts entities through one shared statement: insert acquires it, lets the subclass bind the
 * entity's fields, executes it and releases it in a finally block, so the statement is returned
 * even when binding or execution throws.
 */
package app.database2;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class EntityInsertionAdapter<T> extends SharedSQLiteStatement {
    public EntityInsertionAdapter(RoomDatabase database) {
        super(database);
    }

    protected abstract void bind(SupportSQLiteStatement statement, T entity);

    public final void insert(T entity) {
        final SupportSQLiteStatement stmt = acquire();
        try {
            bind(stmt, entity);
            // execute the bound statement
            stmt.y0();
        } finally {
            release(stmt);
        }
    }
}
