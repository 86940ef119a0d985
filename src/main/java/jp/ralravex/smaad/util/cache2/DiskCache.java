/*
 * Keeps string values in a process-wide map backed by encrypted text files, so a value put once
 * can be read back after the map is lost. get answers from the map and reads the files only on a
 * miss. put updates the map and writes the same file to every directory. Both run under the lock
 * on memoryCache, so disk reads and writes are serialized with all map access. The directory list
 * is built once, on the first disk access, and is never rebuilt.
 */
package jp.ralravex.smaad.util.cache2;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.ralravex.smaad.util.FileUtil;
import jp.ralravex.smaad.util.PermissionChecker;
import jp.ralravex.smaad.util.StringUtil;
import jp.ralravex.smaad.util.io.CryptoUtil;

public final class DiskCache {

    /**
     * Filled once by ensureDirectories: the app-private directory first, then up to three external
     * ones.
     */
    private static final List<File> directories = new ArrayList<File>();
    /**
     * A key mapped to null records a disk miss, so later gets return null without reading the disk
     * again.
     */
    private static final HashMap<String, String> memoryCache = new HashMap<String, String>();

    public static String get(final Context context, final String key) {
        synchronized (DiskCache.memoryCache) {
            if (!DiskCache.memoryCache.containsKey(key)) {
                // not in memory, try disk
                DiskCache.loadFromDisk(context, key);
            }

            return DiskCache.memoryCache.get(key);
        }
    }

    public static void put(final Context context, final String key, final String value) {
        synchronized (DiskCache.memoryCache) {
            DiskCache.memoryCache.put(key, value);
            DiskCache.saveToDisk(context, key, value);
        }
    }

    /**
     * Load content from disk.
     */
    private static void loadFromDisk(final Context context, final String key) {
        DiskCache.ensureDirectories(context);

        // The file name is the decimal form of the key's hashCode, so the same key finds the same
        // file in each directory.
        final String hashedKey = String.valueOf(key.hashCode());

        for (final File dir : DiskCache.directories) {
            final File file = new File(dir, hashedKey);

            if (file.exists()) {
                // found
                final String text = FileUtil.readText(file, "UTF-8");

                // An empty file is skipped so that a later directory can still supply the value.
                if (StringUtil.isEmpty(text)) {
                    // ignore
                    continue;
                }

                // decrypt
                final String decrypted = CryptoUtil.decrypt(text);

                DiskCache.memoryCache.put(key, decrypted);
                return;
            }
        }

        // cannot find
        DiskCache.memoryCache.put(key, null);
    }

    private static void saveToDisk(final Context context, final String key, final String value) {
        DiskCache.ensureDirectories(context);

        final String hashedKey = String.valueOf(key.hashCode());
        final String encrypted = CryptoUtil.encrypt(value);

        for (final File dir : DiskCache.directories) {
            // Each directory has its own try, so a failed write in one still lets the rest be
            // written.
            try {
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                final File file = new File(dir, hashedKey);
                FileUtil.writeText(file, encrypted, "UTF-8");
            } catch (final Exception e) {
                // NOP
            }
        }
    }

    private static void ensureDirectories(final Context context) {
        synchronized (DiskCache.directories) {
            if (DiskCache.directories.size() == 0) {
                DiskCache.directories.add(new File(context.getFilesDir(), "Universally"));

                if (PermissionChecker.hasPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // has external storage permission
                    DiskCache.directories.add(new File(Environment.getExternalStorageDirectory(), "Universally"));
                    DiskCache.directories.add(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Universally"));
                    DiskCache.directories.add(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Universally"));
                }
            }
        }
    }
}
