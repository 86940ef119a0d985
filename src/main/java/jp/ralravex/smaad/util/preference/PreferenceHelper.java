package jp.ralravex.smaad.util.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import jp.ralravex.smaad.util.SmaadLog;

/**
 * Helper class for shared preference.
 */
public final class PreferenceHelper {

    private static SharedPreferences getPrefs(final Context context) {
        // Every helper in this class reads and writes this one private file, "SmaadPreference".
        return context.getSharedPreferences("SmaadPreference", Context.MODE_PRIVATE);
    }

    /**
     * Get string from preference.
     * 
     * @param context a context
     * @param key a key
     * @param defaultValue a default value
     * @return a value
     */
    public static String getString(final Context context, final String key, final String defaultValue) {
        try {
            return PreferenceHelper.getPrefs(context).getString(key, defaultValue);
        } catch (final Exception e) {
            return defaultValue;
        }
    }

    /**
     * Get int from preference.
     * 
     * @param context a context
     * @param key a key
     * @param defaultValue a default value
     * @return a value
     */
    public static int getInt(final Context context, final String key, final int defaultValue) {
        // getInt throws when the key holds another type, such as a string.
        try {
            return PreferenceHelper.getPrefs(context).getInt(key, defaultValue);
        } catch (final Exception e) {
            // try string representation
            try {
                // Falls back to a number stored as a string, so "42" gives 42. A non-numeric
                // string, or a value that is neither int nor string, ends in defaultValue.
                return Integer.parseInt(PreferenceHelper.getString(context, key, String.valueOf(defaultValue)));
            } catch (final Exception parseError) {
                return defaultValue;
            }
        }
    }

    /**
     * Get long from preference.
     * 
     * @param context a context
     * @param key a key
     * @param defaultValue a default value
     * @return a value
     */
    public static long getLong(final Context context, final String key, final long defaultValue) {
        try {
            // Same fallback as getInt: a stored "42" parses to 42, anything unparsable gives
            // defaultValue.
            return PreferenceHelper.getPrefs(context).getLong(key, defaultValue);
        } catch (final Exception e) {
            // try string representation
            try {
                return Long.parseLong(PreferenceHelper.getString(context, key, String.valueOf(defaultValue)));
            } catch (final Exception parseError) {
                return defaultValue;
            }
        }
    }

    /**
     * Get boolean from preference.
     * 
     * @param context a context
     * @param key a key
     * @param defaultValue a default value
     * @return a value
     */
    public static boolean getBoolean(final Context context, final String key, final boolean defaultValue) {
        try {
            // Unlike the int and long getters, there is no string fallback here. A mismatched type
            // gives defaultValue.
            return PreferenceHelper.getPrefs(context).getBoolean(key, defaultValue);
        } catch (final Exception e) {
            return defaultValue;
        }
    }

    /**
     * Write string to preference.
     * 
     * @param context a context
     * @param key a key
     * @param value a value
     */
    public static void putString(final Context context, final String key, final String value) {
        // Stays null if getPrefs or edit throws. commitEditor then does nothing.
        SharedPreferences.Editor editor = null;
        try {
            // The finally block commits even when the put threw, which writes an editor with no
            // pending change.
            editor = PreferenceHelper.getPrefs(context).edit();
            editor.putString(key, value);
        } catch (final Exception e) {
            SmaadLog.debugException(e);
        } finally {
            // commit
            PreferenceHelper.commitEditor(editor);
        }
    }

    /**
     * Write int to preference.
     * 
     * @param context a context
     * @param key a key
     * @param value a value
     */
    public static void putInt(final Context context, final String key, final int value) {
        SharedPreferences.Editor editor = null;
        try {
            editor = PreferenceHelper.getPrefs(context).edit();
            editor.putInt(key, value);
        } catch (final Exception e) {
            SmaadLog.debugException(e);
        } finally {
            // commit
            PreferenceHelper.commitEditor(editor);
        }
    }

    /**
     * Write long to preference.
     * 
     * @param context a context
     * @param key a key
     * @param value a value
     */
    public static void putLong(final Context context, final String key, final long value) {
        SharedPreferences.Editor editor = null;
        try {
            editor = PreferenceHelper.getPrefs(context).edit();
            editor.putLong(key, value);
        } catch (final Exception e) {
            SmaadLog.debugException(e);
        } finally {
            // commit
            PreferenceHelper.commitEditor(editor);
        }
    }

    /**
     * Write boolean to preference.
     * 
     * @param context a context
     * @param key a key
     * @param value a value
     */
    public static void putBoolean(final Context context, final String key, final boolean value) {
        SharedPreferences.Editor editor = null;
        try {
            editor = PreferenceHelper.getPrefs(context).edit();
            editor.putBoolean(key, value);
        } catch (final Exception e) {
            SmaadLog.debugException(e);
        } finally {
            // commit
            PreferenceHelper.commitEditor(editor);
        }
    }

    /**
     * Accepts null and never throws.
     */
    private static void commitEditor(final SharedPreferences.Editor editor) {

        if (editor == null) {
            return;
        }

        try {
            // apply() writes asynchronously and exists from GINGERBREAD on. commit() writes
            // synchronously.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                editor.apply();
            } else {
                editor.commit();
            }
        } catch (final Exception e) {
            SmaadLog.debugException(e);
        }
    }
}
