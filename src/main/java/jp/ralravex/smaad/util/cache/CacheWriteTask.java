/*
 * Writes one cache entry on whatever thread runs it. It counts the rows holding the entry's URL,
 * then updates all of them when any exist and otherwise inserts a new row, both built by
 * ImageCache.toContentValues. Any failure is logged and dropped, so the caller gets no signal.
 */
package jp.ralravex.smaad.util.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.cache.entry.CacheEntry;
import jp.ralravex.smaad.util.i.database.BaseDatabaseHelper;

// Inserts the entry, or updates the existing row with the same URL.
class CacheWriteTask implements Runnable {

    final ImageCache cache;

    final CacheEntry entry;

    CacheWriteTask(ImageCache cache, CacheEntry entry) {
        this.cache = cache;
        this.entry = entry;
    }

    @Override
    public void run() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = cache.getWritableDatabase();

            cursor = db.query(
                    cache.getTableName(),
                    null,
                    CacheColumn.URL.getName() + " = ?",
                    new String[] { entry.url },
                    null,
                    null,
                    null);

            // The update rewrites url and expires on every matching row and leaves _id as it was.
            if (cursor.getCount() > 0) {
                db.update(cache.getTableName(),
                        cache.toContentValues(entry),
                        CacheColumn.URL.getName() + " = ?",
                        new String[] { entry.url });
            } else {
                db.insert(cache.getTableName(), null, cache.toContentValues(entry));
            }
        } catch (Exception e) {
            SmaadLog.debugException(e);
        } finally {
            BaseDatabaseHelper.closeCursor(cursor);
        }

    }

}
