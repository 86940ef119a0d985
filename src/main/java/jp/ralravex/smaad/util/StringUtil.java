/*
 * Treats null and the zero-length string alike as empty.
 */
package jp.ralravex.smaad.util;

public final class StringUtil {
    public static boolean isEmpty(final String s) {
        return s == null || s.length() == 0;
    }
}
