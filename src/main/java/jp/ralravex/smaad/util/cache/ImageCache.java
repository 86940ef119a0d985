/*
 * SQLite helper for one table, imagecache, in database file smaad.imagecache.log.db at version 1,
 * whose columns are the CacheColumn values. It maps CacheEntry objects to rows and back. findByUrl
 * and clear run on the calling thread. save hands the write to a new minimum-priority thread
 * running CacheWriteTask, so the row may not exist yet when save returns. removeStale opens its
 * own helper, runs CacheCleaner against a BitmapDiskCache in a transaction, then closes the
 * helper.
 */
package jp.ralravex.smaad.util.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.cache.disk.BitmapDiskCache;
import jp.ralravex.smaad.util.cache.entry.CacheEntry;
import jp.ralravex.smaad.util.i.database.BaseDatabaseHelper;
import jp.ralravex.smaad.util.i.database.Column;

public class ImageCache extends BaseDatabaseHelper {

    public ImageCache(Context context) {
        super(context, "smaad.imagecache.log.db", 1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    protected String getTableName() {
        return "imagecache";
    }

    @Override
    protected Column[] getColumns() {
        return CacheColumn.values();
    }

    /**
     * Returns the first row with this URL, or null when none matches or the query throws; if
     * duplicates exist only the first is read.
     */
    public CacheEntry findByUrl(String url) {
        CacheEntry entry = null;

        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();

            cursor = db.query(
                    getTableName(),
                    null,
                    CacheColumn.URL.getName() + " = ?",
                    new String[] { url },
                    null,
                    null,
                    null);

            if (!cursor.moveToFirst()) {
                return null;
            }

            entry = fromCursor(cursor);

        } catch (Exception e) {
            SmaadLog.debugException(e);
            return null;
        } finally {
            closeCursor(cursor);
        }

        return entry;
    }

    public void save(CacheEntry entry) {
        // Runs the upsert off the caller's thread and reports no outcome.
        Thread thread = new Thread(new CacheWriteTask(this, entry));
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    public void clear() {
        SQLiteDatabase db = getWritableDatabase();
        // With a null where clause every row is deleted.
        db.delete(getTableName(), null ,null);
    }

    /**
     * Only url and expires are set; _id is never written from an entry, so rowId is read-only.
     */
    public ContentValues toContentValues(CacheEntry entry) {
        ContentValues values = new ContentValues();

        values.put(CacheColumn.URL.getName(), entry.url);
        values.put(CacheColumn.EXPIRES.getName(), entry.expires);

        return values;
    }

    public CacheEntry fromCursor(Cursor cursor) {
        CacheEntry entry = new CacheEntry();

        // Columns are looked up by name, so the cursor must include all three, as the select-all
        // queries here do.
        entry.rowId = cursor.getLong(cursor.getColumnIndex(CacheColumn.ID.getName()));
        entry.url = cursor.getString(cursor.getColumnIndex(CacheColumn.URL.getName()));
        entry.expires = cursor.getLong(cursor.getColumnIndex(CacheColumn.EXPIRES.getName()));

        return entry;
    }

    // Drops rows whose image file is no longer in the disk cache.
    public static void removeStale(Context context, BitmapDiskCache fileCache) {
        ImageCache cache = null;
        try {
            cache = new ImageCache(context);
            cache.runInTransaction(new CacheCleaner(fileCache));
        } catch (Exception e) {
            SmaadLog.debugException(e);
        } finally {
            closeHelper(cache);
        }
    }

}
