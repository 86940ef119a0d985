/*
 * Produces a salted, repeatedly applied SHA-256 hex digest of a string, returning an empty string
 * for empty input or on any failure.
 */
package jp.ralravex.smaad.util;

import jp.ralravex.smaad.util.io.digest.DigestUtil;
import jp.ralravex.smaad.util.io.digest.HashAlgorithm;

public class Hasher {

    public static String hash(String value) {
        String salt = "45rujefkdsllgn";
        String hashed = "";
        try {
            if (value == null || value.length() == 0) {
                return "";
            }
            hashed = value + salt;
            // Rounds range from two to four depending on length, for example "abcd" has length 4,
            // so 4 % 3 + 2 = 3 rounds.
            int count = value.length() % 3 + 2;
            for (int i = 0; i < count; ++i) {
                hashed = DigestUtil.hashString(hashed, HashAlgorithm.SHA256);
            }
        } catch (Exception ex) {
            SmaadLog.info(String.valueOf(ex.getMessage()));
            return "";
        }
        return hashed;
    }

}
