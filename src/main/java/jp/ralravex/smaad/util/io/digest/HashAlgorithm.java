package jp.ralravex.smaad.util.io.digest;

/**
 * Hash algorithms for DigestUtil. getName is the name MessageDigest.getInstance takes.
 */
public enum HashAlgorithm {
    MD5("MD5"),
    SHA1("SHA-1"),
    SHA256("SHA-256");

    private final String name;

    private HashAlgorithm(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
