/*
 * Public switches for the SDK, none of them stored here. Three methods pass a Context and a
 * setting to ImageLoader's disk cache: enable, size limit and delete. One method turns SmaadLog
 * output on or off.
 */
package jp.ralravex.smaad.tracking;

import android.content.Context;

import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.image.ImageLoader;

public final class SdkSettings {

    public static void setUseDiskCache(Context context, boolean use) {
        ImageLoader.setDiskCacheEnabled(context, use);
    }

    public static void setDiskCacheCapacity(Context context, long capacity) {
        ImageLoader.setDiskCacheSize(context, capacity);
    }

    public static void deleteDiskCache(Context context) {
        ImageLoader.clearDiskCache(context);
    }

    public static void setOutputLog(boolean outputLog) {
        SmaadLog.setEnabled(outputLog);
    }
}
