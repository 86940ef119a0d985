package jp.ralravex.smaad.util.io.digest;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public final class DigestUtil {
    /**
     * Hashes the string's bytes in the holder's charset and returns DigestConfig's hex text.
     */
    public static String hashString(String input, HashAlgorithm algorithm)
            throws UnsupportedEncodingException {
        DigestConfig config = new DigestConfig();
        config.setInputString(input);
        config.setAlgorithm(algorithm);
        computeDigest(config);
        return config.getOutputString();
    }

    /**
     * Any failure, such as an unknown algorithm name or a read error, is swallowed. The output is
     * then left unset. The stream is closed either way.
     */
    public static void computeDigest(DigestConfig config) {
        try {
            MessageDigest digest = MessageDigest.getInstance(config.getAlgorithm().getName());
            InputStream input = config.getInput();
            byte[] buff = new byte[8192];
            int len = 0;
            while ((len = input.read(buff, 0, buff.length)) != -1) {
                digest.update(buff, 0, len);
            }
            config.setOutputBytes(digest.digest());
        } catch (Exception ignore) {
        } finally {
            config.closeIfAutoClose();
        }
    }
}
