/*
 * Sends the SDK's messages to Android logcat under a fixed tag. A static flag, enabled by default,
 * turns every method into a no-op when cleared.
 */
package jp.ralravex.smaad.util;

import android.util.Log;

public final class SmaadLog {

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean arg) {
        enabled = arg;
    }

    /**
     * Also read by StopWatch, which skips timing work while logging is off.
     */
    private static boolean enabled = true;

    public static void info(final String msg) {
        if (!isEnabled()) {
            return;
        }
        Log.i(TAG, msg);
    }

    public static void debug(final String msg) {
        if (!isEnabled()) {
            return;
        }
        Log.d(TAG, msg);
    }

    public static void debugException(final Throwable e) {
        if (!isEnabled()) {
            return;
        }
        Log.d(TAG, null, e);
    }

    public static void debugWithException(final String msg, final Throwable e) {
        if (!isEnabled()) {
            return;
        }
        Log.d(TAG, msg, e);
    }

    public static void error(final String msg) {
        if (!isEnabled()) {
            return;
        }
        Log.e(TAG, msg);
    }

    public static void errorException(final Throwable e) {
        if (!isEnabled()) {
            return;
        }
        Log.e(TAG, null, e);
    }

    public static void errorException(final String msg, final Throwable e) {
        if (!isEnabled()) {
            return;
        }
        Log.e(TAG, msg, e);
    }

    private static final String TAG = "SmaadSDK";

}
