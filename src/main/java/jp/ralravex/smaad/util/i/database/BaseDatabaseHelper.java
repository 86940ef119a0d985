/*
 * Builds a single SQLite table and its indexes from the subclass's table name and column list when
 * the database is first created, and runs caller work on that table inside a transaction.
 * Subclasses supply getTableName and getColumns. createTableSql and createIndexSql turn these into
 * statements that onCreate executes. runInTransaction hands the callback a TableAccessor bound to
 * the same table. The static helpers close cursors and helpers and accept null.
 */
package jp.ralravex.smaad.util.i.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import jp.ralravex.smaad.util.SmaadLog;

public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {

    protected BaseDatabaseHelper(final Context context, final String name, final int version) {
        super(context, name, null, version);
    }

    /**
     * Table and index creation have separate try blocks, so a failed table statement is logged and
     * the index statements are still attempted. A failing index statement stops the remaining ones
     * in that loop.
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        // create table
        final String tableSql = this.createTableSql();
        try {
            db.execSQL(tableSql);
        } catch (final Exception e) {
            SmaadLog.debugException(e);
        }

        // create indexes
        final String[] indexesSql = this.createIndexSql();
        try {
            for (final String sql : indexesSql) {
                db.execSQL(sql);
            }
        } catch (final Exception e) {
            SmaadLog.debugException(e);
        }
    }

    /**
     * Create table sql.
     * @return A table creation sql
     */
    protected String createTableSql() {
        final Column[] columns = this.getColumns();
        if (columns == null) {
            return null;
        }

        final StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ");
        builder.append(this.getTableName());
        builder.append(" (");

        // create id column
        builder.append(BaseColumns._ID);
        // The _id column is emitted first, and a column named _id in getColumns is skipped. For
        // table items with columns name TEXT and _id, the result is CREATE TABLE IF NOT EXISTS
        // items (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT).
        builder.append(" INTEGER PRIMARY KEY AUTOINCREMENT");

        for (final Column column : columns) {
            if (column.getName().equals(BaseColumns._ID)) {
                // already printed
                continue;
            }

            builder.append(", ");
            builder.append(column.getName());
            builder.append(" ");
            builder.append(column.getType());
        }

        builder.append(")");
        return builder.toString();
    }

    /**
     * Create index sql.
     * @return An index creation sql
     */
    protected String[] createIndexSql() {
        final Column[] columns = this.getColumns();
        if (columns == null) {
            return null;
        }

        // count indexed columns
        int indexCount = 0;
        // The first pass counts indexed non-_id columns so the array can be sized exactly. The
        // second pass fills it in the same order.
        for (final Column column : columns) {
            if (column.getName().equals(BaseColumns._ID)) {
                // escape keyed column
                continue;
            }

            if (column.isIndexed()) {
                indexCount++;
            }
        }

        if (indexCount == 0) {
            return new String[0];
        }

        final String[] sqls = new String[indexCount];
        int index = 0;
        for (final Column column : columns) {
            if (column.getName().equals(BaseColumns._ID)) {
                // escape keyed column
                continue;
            }

            if (column.isIndexed()) {
                // For table items and indexed column name, this gives CREATE INDEX IF NOT EXISTS
                // IDX_items_name ON items(name).
                sqls[index++] = "CREATE INDEX IF NOT EXISTS IDX_" + this.getTableName() + "_" + column.getName() + " ON "
                        + this.getTableName() + "(" + column.getName() + ")";
            }
        }

        return sqls;
    }

    /**
     * Run sql in transaction.
     * @param callback A callback;
     */
    public void runInTransaction(final TransactionCallback callback) {
        if (callback == null) {
            return;
        }

        try {
            final SQLiteDatabase db = this.getWritableDatabase();
            boolean canceled = false;
            db.beginTransaction();
            try {
                final TableAccessor accessor = new TableAccessor(db, this.getTableName());
                callback.onTransaction(accessor);
                // The cancel flag is read only after the callback returns. When it is set, the
                // transaction is neither marked successful nor ended here.
                canceled = accessor.isCancelled();

                if (!canceled) {
                    db.setTransactionSuccessful();
                }
            } catch (final Exception e) {
                // A thrown callback leaves the transaction unmarked, so the endTransaction in
                // finally rolls back its changes.
                SmaadLog.debugException(e);
                // report error
                callback.onError(e);
            } finally {
                if (!canceled) {
                    // close transaction
                    db.endTransaction();
                }
            }

        } catch (final Exception e) {
            // Reached when opening the writable database or beginning the transaction fails, so
            // the callback can get onError without onTransaction ever running.
            SmaadLog.debugException(e);
            // report error
            callback.onError(e);
        }
    }

    /**
     * Get table name.
     * @return Table name
     */
    protected abstract String getTableName();
    
    /**
     * Get table columns.
     * @return Table columns
     */
    protected abstract Column[] getColumns();

    /**
     * Close given cursor.
     */
    public static void closeCursor(final Cursor cursor) {
        if (cursor == null) {
            return;
        }

        try {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (final Exception e) {
            SmaadLog.debugException(e);
        }
    }

    /**
     * Close given helper.
     */
    public static void closeHelper(final BaseDatabaseHelper helper) {
        try {
            if (helper != null) {
                helper.close();
            }
        } catch (final Exception e) {
            // NOP
        }
    }
}
