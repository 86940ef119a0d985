package jp.ralravex.smaad.support.adid;

import android.content.Context;

import jp.ralravex.smaad.support.ClassFinder;
import jp.ralravex.smaad.util.SmaadLog;

/**
 * Utility class to get advertising Id safety.
 */
public final class SafeAdvertisingIdProvider {
    /**
     * Returns a advertising id or empty string if advertising id can't be obtained.
     *
     * @param context the context.
     * @return a advertising id or empty string.
     */
    public static String getAdvertisingIdSafely(Context context) {
        final String className = "com.google.android.gms.common.GooglePlayServicesUtil";
        if (ClassFinder.forName(className) == null) {
            SmaadLog.debug("not found GooglePlayServicesUtil");
            return "";
        }

        try {
            return AdvertisingIdProvider.getAdvertisingId(context);
        } catch (Exception e) {
            SmaadLog.debugException(e);
            return "";
        }
    }
}
