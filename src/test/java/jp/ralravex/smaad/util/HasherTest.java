/*
 * Checks Hasher.hash against an independent salted, repeated SHA-256 built with MessageDigest,
 * where the number of rounds depends on the input's length, and checks that null or empty input
 * hashes to an empty string.
 */
package jp.ralravex.smaad.util;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;

public class HasherTest {

    /** SHA-256 as lowercase hex, applied rounds times to value + salt. */
    private static String sha256Rounds(String value, int rounds) throws Exception {
        // The salt is appended once, before the first round; each later round hashes the previous
        // round's hex text.
        String hashed = value + "45rujefkdsllgn";
        for (int i = 0; i < rounds; i++) {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(hashed.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps a leading zero, so every round yields 64 lowercase hex characters.
                hex.append(String.format("%02x", b));
            }
            hashed = hex.toString();
        }
        return hashed;
    }

    @Test
    public void hashRunsTwoToFourRoundsByLength() throws Exception {
        // Lengths 3, 4 and 5 give 2, 3 and 4 rounds; only these three lengths are checked.
        assertEquals(sha256Rounds("abc", 2), Hasher.hash("abc"));
        assertEquals(sha256Rounds("abcd", 3), Hasher.hash("abcd"));
        assertEquals(sha256Rounds("abcde", 4), Hasher.hash("abcde"));
    }

    @Test
    public void hashOfNullOrEmptyIsEmpty() {
        assertEquals("", Hasher.hash(null));
        assertEquals("", Hasher.hash(""));
    }
}
