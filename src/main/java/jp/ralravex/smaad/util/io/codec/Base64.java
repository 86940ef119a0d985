package jp.ralravex.smaad.util.io.codec;

/**
 * Base64 text of bytes, handed on to android.util.Base64.
 */
public final class Base64 {
    /**
     * One line, without line breaks.
     */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
