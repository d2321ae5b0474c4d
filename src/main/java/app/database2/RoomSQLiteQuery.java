/*
 * Holds a SQL string and its bound arguments in per-type arrays, so the values can be replayed
 * onto a real statement later, and pools these holders by capacity to reuse the arrays. acquire
 * takes the smallest pooled holder whose capacity is at least the needed argument count, or
 * allocates a new one. Callers bind values by 1-based index, bindTo copies them onto a target
 * program, and release returns the holder to the pool, which is trimmed once it grows past its
 * limit.
 */
package app.database2;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

public class RoomSQLiteQuery implements SupportSQLiteQuery, SupportSQLiteProgram {
    final int capacity;
    final String[] strings;
    final long[] longs;
    final double[] doubles;
    final byte[][] blobs;
    /**
     * Keyed by capacity, so the pool keeps one holder per capacity; releasing a second holder of
     * the same capacity replaces the first.
     */
    static final TreeMap<Integer, RoomSQLiteQuery> queryPool = new TreeMap<>();
    final static int POOL_LIMIT = 15;
    final static int DESIRED_POOL_SIZE = 10;
    // bound type per index: 1 null, 2 long, 3 double, 4 string, 5 blob
    private final int[] types;
    private volatile String sql;
    int argCount;

    private RoomSQLiteQuery(int capacity) {
        this.capacity = capacity;
        int limit = capacity + 1;   // query indices are 1 based
        types = new int[limit];
        longs = new long[limit];
        doubles = new double[limit];
        strings = new String[limit];
        blobs = new byte[limit][];
    }

    public static RoomSQLiteQuery acquire(String query, int argumentCount) {
        synchronized (queryPool) {
            // ceilingEntry picks the smallest capacity not below argumentCount; e.g. with pooled
            // capacities 2 and 8, a request for 3 gets the 8-slot holder, whose arrays have 9
            // entries.
            final Map.Entry<Integer, RoomSQLiteQuery> entry =
                    queryPool.ceilingEntry(argumentCount);
            if (entry != null) {
                queryPool.remove(entry.getKey());
                final RoomSQLiteQuery sqliteQuery = entry.getValue();
                sqliteQuery.init(query, argumentCount);
                return sqliteQuery;
            }
        }
        RoomSQLiteQuery sqLiteQuery = new RoomSQLiteQuery(argumentCount);
        sqLiteQuery.init(query, argumentCount);
        return sqLiteQuery;
    }

    /**
     * When the pool holds more than 15 entries, it drops the largest-capacity holders until 10
     * remain; e.g. 16 entries lose their 6 largest. It is only called while the queryPool lock is
     * held.
     */
    private static void trimPool() {
        if (queryPool.size() > POOL_LIMIT) {
            int toBeRemoved = queryPool.size() - DESIRED_POOL_SIZE;
            final Iterator<Integer> iter =
                    queryPool.descendingKeySet().iterator();
            while (toBeRemoved-- > 0) {
                iter.next();
                iter.remove();
            }
        }
    }

    void init(String query, int argCount) {
        sql = query;
        this.argCount = argCount;
    }

    @Override
    public void close() {
        // no op.
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public void bindTo(SupportSQLiteProgram statement) {
        // init does not reset types, so every index up to argCount must be bound on each use, or a
        // value from the holder's previous use is replayed; an index whose type is still 0 matches
        // no case and is skipped.
        for (int index = 1; index <= argCount; index++) {
            switch (types[index]) {
                case 1:
                    statement.bindNull(index);
                    break;
                case 2:
                    statement.bindLong(index, longs[index]);
                    break;
                case 3:
                    statement.bindDouble(index, doubles[index]);
                    break;
                case 4:
                    statement.bindString(index, strings[index]);
                    break;
                case 5:
                    statement.bindBlob(index, blobs[index]);
                    break;
            }
        }
    }

    @Override
    public void bindNull(int index) {
        types[index] = 1;
    }

    @Override
    public void bindLong(int index, long value) {
        types[index] = 2;
        longs[index] = value;
    }

    @Override
    public void bindDouble(int index, double value) {
        types[index] = 3;
        doubles[index] = value;
    }

    @Override
    public void bindString(int index, String value) {
        types[index] = 4;
        strings[index] = value;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        types[index] = 5;
        blobs[index] = value;
    }

    public void release() {
        synchronized (queryPool) {
            queryPool.put(capacity, this);
            trimPool();
        }
    }
}
