/*
 * Holds the algorithm, mode, padding and key that CipherHelper needs, on top of the inherited
 * input and output streams. getTransformation turns the first three into the name passed to
 * Cipher.getInstance. readKey drains the key stream that setKey or setKeyStream supplied.
 */
package jp.ralravex.smaad.util.io.cipher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import jp.ralravex.smaad.util.io.ByteStreamHolder;

/**
 * Cipherで使用する入出力情報を保持するクラスです。
 */
public class CipherConfig extends ByteStreamHolder {
    private CipherAlgorithm algorithm = CipherAlgorithm.Blowfish;
    private CipherMode mode = CipherMode.NONE;
    private CipherPadding padding = CipherPadding.NONE;
    /**
     * When true, CipherHelper pads or cuts the key to a size the algorithm lists; it starts true.
     */
    private boolean strictKeySize = true;

    private boolean byteArrayKey = false;
    private InputStream keyStream = null;

    public CipherAlgorithm getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(CipherAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    public void setMode(CipherMode mode) {
        this.mode = mode;
    }

    public void setPadding(CipherPadding padding) {
        this.padding = padding;
    }

    /**
     * e.g. with only the mode changed, the result is the algorithm, mode and NONE padding names
     * joined by slashes, not the bare algorithm name.
     */
    public String getTransformation() {
        if (mode == CipherMode.NONE && padding == CipherPadding.NONE) {
            return algorithm.getName();
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(algorithm.getName()).append("/").append(mode.getName()).append("/").append(
                    padding.getName());
            return sb.toString();
        }
    }

    public boolean isStrictKeySize() {
        return strictKeySize;
    }

    public void setKeyStream(InputStream in) {
        this.byteArrayKey = in != null && in instanceof ByteArrayInputStream;
        this.keyStream = in;
    }

    public void setKey(String key) throws UnsupportedEncodingException {
        // The string is encoded with the inherited charset, so an unknown charset throws here, and
        // a null key fails on getBytes.
        setKeyStream(new ByteArrayInputStream(key.getBytes(getCharset())));
    }

    /**
     * 鍵を取り出すためのメソッド
     */
    public byte[] readKey() {
        if (keyStream == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] buff = new byte[8196];
            int len = 0;
            // The stream is read to its end and not reset, so a second call gets only what is
            // left; any read error yields null.
            while ((len = keyStream.read(buff, 0, buff.length)) > -1) {
                bout.write(buff, 0, len);
            }
            return bout.toByteArray();
        } catch (Exception ex) {
            return null;
        }
    }
}
