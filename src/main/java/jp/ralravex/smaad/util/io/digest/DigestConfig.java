/*
 * Holds the hash algorithm for DigestUtil.computeDigest, MD5 unless set, and renders the stored
 * digest bytes as hex through the inherited output accessors.
 */
package jp.ralravex.smaad.util.io.digest;

import jp.ralravex.smaad.util.io.ByteStreamHolder;

public class DigestConfig extends ByteStreamHolder {
    private HashAlgorithm algorithm = HashAlgorithm.MD5;

    public HashAlgorithm getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(HashAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * デフォルトではhexで出力します。
     */
    @Override
    public String getOutputString() {
        return toHex(getOutputBytes());
    }
}
