package jp.ralravex.smaad.util.io.cipher;

/**
 * Block modes. getName is the mode part of a Cipher transformation.
 */
public enum CipherMode {
    NONE("NONE"),
    ECB("ECB");

    private final String name;

    private CipherMode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
