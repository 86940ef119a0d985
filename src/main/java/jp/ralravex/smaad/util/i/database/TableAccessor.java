package jp.ralravex.smaad.util.i.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Only runInTransaction creates this class, and each instance is bound to one table.
 */
public class TableAccessor {

    private final SQLiteDatabase database;
    private final String tableName;
    private boolean cancelled = false;

    /* default */TableAccessor(final SQLiteDatabase db, final String tableName) {
        this.database = db;
        this.tableName = tableName;
    }

    /**
     * Query with given parameters.
     * 
     * @param where A where condition
     * @param whereParams A where parameters
     * @param orderBy An order by
     * @return A cursor
     */
    public Cursor query(final String where, final String[] whereParams, final String orderBy) {
        // Null columns return all columns. The caller owns the cursor and can close it with
        // closeCursor.
        return this.database.query(this.tableName, null, where, whereParams, null, null, orderBy);
    }

    /**
     * Delete with given parameters
     * 
     * @param where A where condition
     * @param whereParams A where parameters
     * @return Deleted rows
     */
    public int delete(final String where, final String[] whereParams) {
        // A null where clause deletes every row.
        return this.database.delete(this.tableName, where, whereParams);
    }

    /**
     * runInTransaction reads this after onTransaction. When true, the transaction is not marked
     * successful.
     */
    public boolean isCancelled() {
        return this.cancelled;
    }
}
