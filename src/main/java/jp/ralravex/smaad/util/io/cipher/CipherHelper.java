/*
 * Encrypts or decrypts a CipherConfig's input stream into its output stream with javax.crypto.
 * encrypt and decrypt share runCipher, which builds the key with createKey and gets a Cipher from
 * the config's transformation. It then pipes the input through a CipherInputStream via copyStream.
 * With strict key sizing on, the key may be zero-padded or cut, so the key used can differ from
 * the one supplied.
 */
package jp.ralravex.smaad.util.io.cipher;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * データを暗号化／複合化を行うクラスです。
 */
public final class CipherHelper {
    /**
     * 暗号化を行います。
     * 
     * @param config {@link CipherConfig}
     * @throws IOException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     */
    public static CipherConfig encrypt(CipherConfig config) throws IOException,
            InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        runCipher(config, Cipher.ENCRYPT_MODE);
        // The same config is returned, its output stream now holding the ciphertext.
        return config;
    }

    /**
     * 複合化を行います。
     * 
     * @param config {@link CipherConfig}
     * @throws IOException
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     */
    public static CipherConfig decrypt(CipherConfig config) throws IOException,
            InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        runCipher(config, Cipher.DECRYPT_MODE);
        return config;
    }

    /**
     * The key comes from readKey(); the data then flows from getInput() through the cipher into
     * getOutput(), which is flushed before closeIfAutoClose. closeIfAutoClose also runs when the
     * copy fails.
     */
    private static void runCipher(CipherConfig config, int mode) throws IOException,
            InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        SecretKeySpec key = createKey(config);
        // Key creation, getInstance and init all run before the try, so a failure in any of them
        // returns without calling closeIfAutoClose.
        Cipher cipher = Cipher.getInstance(config.getTransformation());
        cipher.init(mode, key);
        try {
            // CipherInputStream runs the final cipher step when the input ends, so the last padded
            // block reaches the output only after the input is read to its end.
            copyStream(new CipherInputStream(config.getInput(), cipher), config.getOutput());
        } finally {
            config.closeIfAutoClose();
        }
    }

    private static SecretKeySpec createKey(CipherConfig config) {
        // A key stream must be set and readable: a null result would fail on keyBytes.length.
        byte[] keyBytes = config.readKey();
        int keybitsize = 8 * keyBytes.length;
        if (config.isStrictKeySize()) {
            // Each entry is either one exact size {bits} or an inclusive range {min, max}, both in
            // bits.
            int[][] keySizes = config.getAlgorithm().getKeySizes();
            boolean matchkeysize = false;
            for (int[] keySize : keySizes) {
                if (keySize.length == 1 && keySize[0] == keybitsize) {
                    matchkeysize = true;
                    break;
                } else if (keySize.length == 2
                        && (keySize[0] <= keybitsize && keybitsize <= keySize[1])) {
                    matchkeysize = true;
                    break;
                }
            }
            if (!matchkeysize) {
                // 鍵長が対応サイズに合わない場合は、ゼロ埋めまたは切り詰めで調整する。
                int[] newSize = new int[keySizes.length];
                for (int i = 0; i < keySizes.length; i++) {
                    // Keeps each entry's largest size; the search below treats these as ascending,
                    // using the previous one as the lower bound.
                    newSize[i] = keySizes[i][keySizes[i].length - 1];
                }
                for (int i = 0; i < newSize.length; i++) {
                    int lower = i == 0 ? 0 : newSize[i - 1];
                    int higher = newSize[i];
                    // e.g. sizes {128},{192},{256} and a 10-byte key (80 bits): entry 0 spans
                    // 0..128, so the key is zero-padded to 16 bytes. A 40-byte key (320 bits) fits
                    // no span and reaches the last entry, so it is cut to its first 32 bytes.
                    if ((lower <= keybitsize && keybitsize <= higher) || newSize.length - 1 == i) {
                        int copyLen = 0;
                        int allocatedLen = 0;
                        if (keybitsize < higher) {
                            copyLen = keyBytes.length;
                            allocatedLen = higher / 8;
                        } else {
                            copyLen = higher / 8;
                            allocatedLen = copyLen;
                        }
                        byte[] newKey = new byte[allocatedLen];
                        System.arraycopy(keyBytes, 0, newKey, 0, copyLen);
                        keyBytes = newKey;
                        break;
                    }
                }
            }
        }
        return new SecretKeySpec(keyBytes, config.getAlgorithm().getName());
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buff = new byte[8192];
        int len = 0;
        // Reads until -1; neither stream is closed here, which is left to closeIfAutoClose.
        while ((len = in.read(buff, 0, buff.length)) != -1) {
            out.write(buff, 0, len);
        }
        out.flush();
    }
}
