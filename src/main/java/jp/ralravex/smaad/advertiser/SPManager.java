/*
 * Static facade that forwards the disk cache settings, cache deletion and the log output switch to
 * SdkSettings unchanged. It keeps no state of its own, so each call takes effect only through
 * SdkSettings.
 */
package jp.ralravex.smaad.advertiser;

import android.content.Context;

import jp.ralravex.smaad.tracking.SdkSettings;
import jp.ralravex.smaad.util.SAINoProguard;

public class SPManager implements SAINoProguard {
    public static void setUseDiskCache(Context context, boolean use) {
        SdkSettings.setUseDiskCache(context, use);
    }
    public static void setDiskCacheCapacity(Context context, long capacity) {
        SdkSettings.setDiskCacheCapacity(context, capacity);
    }
    public static void deleteDiskCache(Context context) {
        SdkSettings.deleteDiskCache(context);
    }
    public static void setOutputLog(boolean outputLog) {
        SdkSettings.setOutputLog(outputLog);
    }
}
