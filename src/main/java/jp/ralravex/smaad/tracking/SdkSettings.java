package jp.ralravex.smaad.tracking;

import android.content.Context;

import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.image.ImageLoader;

public final class SdkSettings {

    public static void applyTrackingSetting(Context context, boolean trackingEnabled) {
        // The tracking flag is passed on as the disk cache enabled setting.
        ImageLoader.setDiskCacheEnabled(context, trackingEnabled);
    }

    public static void applyTimeoutSetting(Context context, long timeoutMs) {
        // Its callers pass the disk cache capacity in bytes, which becomes the image disk cache size.
        ImageLoader.setDiskCacheSize(context, timeoutMs);
    }

    public static void applyContextSetting(Context context) {
        // Clears the image disk cache for this context.
        ImageLoader.clearDiskCache(context);
    }

    public static void applyDebugSetting(boolean isEnable) {
        // Turns SmaadLog output on or off.
        SmaadLog.setEnabled(isEnable);
    }
}
