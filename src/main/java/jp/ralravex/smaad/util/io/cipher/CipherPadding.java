package jp.ralravex.smaad.util.io.cipher;

/**
 * Paddings. getName is the padding part of a Cipher transformation.
 */
public enum CipherPadding {
    NONE("NoPadding"),
    PKCS7Padding("PKCS7Padding");

    private final String name;

    private CipherPadding(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
