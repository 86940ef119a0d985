package jp.ralravex.smaad.util.io.cipher;

/**
 * Cipher algorithms. getKeySizes lists the key sizes in bits, each entry one exact size {n} or an
 * inclusive range {min, max}, as CipherHelper.createKey reads them.
 */
public enum CipherAlgorithm {
    Blowfish("Blowfish", new int[][] { { 32, 448 } });

    private final String name;
    private final int[][] keySizes;

    private CipherAlgorithm(String name, int[][] keySizes) {
        this.name = name;
        this.keySizes = keySizes;
    }

    public String getName() {
        return name;
    }

    public int[][] getKeySizes() {
        return keySizes;
    }
}
