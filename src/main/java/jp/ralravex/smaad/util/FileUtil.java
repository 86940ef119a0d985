/*
 * Holds file-system helpers for the SDK's cache directories and for text and stream I/O. Each
 * method catches its own exceptions and logs them rather than throwing. The read and write helpers
 * close their streams through closeAll in a finally block.
 */
package jp.ralravex.smaad.util;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public final class FileUtil {

    /**
     * Closeableオブジェクトを安全にcloseします.
     * @param closeables Closeableオブジェクト(可変長引数)
     */
    public static void closeAll(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        // A null element throws inside the try and is ignored, so the remaining elements still get
        // closed.
        for (Closeable c : closeables) {
            try {
            	c.close();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Creates the subdirectory under the app cache dir on demand; a failed mkdirs is not reported.
     */
    public static File getCacheSubdir(Context context, String cacheName) {
        File cache = new File(context.getCacheDir(), cacheName);
        if (!cache.exists()) {
            cache.mkdirs();
        }
        return cache;
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. Only the
     * top-level delete result is returned, and a missing file counts as success.
     */
    public static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                deleteRecursively(f);
            }
        }
        return file.delete();
    }

    public static String readText(File file, String charset) {
        StringBuilder sb = new StringBuilder();
        BufferedReader r = null;
        try {
            r = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset));
            char[] buff = new char[1024];
            int len = 0;
            // The loop stops only when read returns -1. On an error, whatever was read so far is
            // returned, or an empty string if the file could not be opened.
            while ((len = r.read(buff, 0, buff.length)) > -1) {
                sb.append(buff, 0, len);
            }
        } catch (Exception e) {
            SmaadLog.debugException(e);
        } finally {
            FileUtil.closeAll(r);
        }
        return sb.toString();
    }

    public static void writeText(File file, String text, String charset) {
        BufferedWriter w = null;
        try {
            // Replaces any existing content of the file rather than appending to it.
            w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), charset));
            w.write(text);
            w.flush();
        } catch (Exception e) {
            SmaadLog.debugException(e);
        } finally {
            FileUtil.closeAll(w);
        }
    }

    /**
     * Copies the stream in 4 KB chunks. The input stream is not closed here, so the caller still
     * owns it.
     */
    public static void writeStream(File file, InputStream stream) {
        BufferedOutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buff = new byte[4096];
            int len;
            while ((len = stream.read(buff, 0, buff.length)) != -1) {
                os.write(buff, 0, len);
            }
        } catch (Exception e) {
            // Unlike the other helpers, failures here are logged at error level.
            SmaadLog.errorException(e);
        } finally {
            FileUtil.closeAll(os);
        }
    }
}
