/*
 * Runs in a transaction and walks every row of the accessor's table, deleting each row whose URL
 * has no file in the bitmap disk cache. The file is looked up by the decimal string of the URL's
 * hashCode. Any exception ends the sweep and is only logged, and the cursor is closed in every
 * case.
 */
package jp.ralravex.smaad.util.cache;

import android.database.Cursor;

import java.io.File;

import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.cache.disk.BitmapDiskCache;
import jp.ralravex.smaad.util.i.database.BaseDatabaseHelper;
import jp.ralravex.smaad.util.i.database.TableAccessor;
import jp.ralravex.smaad.util.i.database.TransactionCallback;

final class CacheCleaner implements TransactionCallback {

    final BitmapDiskCache fileCache;

    CacheCleaner(BitmapDiskCache fileCache) {
        this.fileCache = fileCache;
    }

    @Override
    public void onError(Exception e) {
        // Errors from the transaction runner are ignored here; the sweep logs its own failures.
        return;
    }

    @Override
    public void onTransaction(TableAccessor accessor) {
        Cursor cursor = null;
        try {
            cursor = accessor.query(null, null, null);

            if (!cursor.moveToFirst()) {
                return;
            }

            do {
                String url = cursor.getString(cursor.getColumnIndex(CacheColumn.URL.getName()));
                // The key is the hash as text, e.g. a hash of -42 looks up the file named "-42".
                File file = fileCache.getFile(String.valueOf(url.hashCode()));
                if (!file.exists()) {
                    accessor.delete(CacheColumn.URL.getName() + " = ?", new String[] { url });
                }
            } while (cursor.moveToNext());

        } catch (Exception e) {
            SmaadLog.debugException(e);
        } finally {
            BaseDatabaseHelper.closeCursor(cursor);
        }
    }

}
