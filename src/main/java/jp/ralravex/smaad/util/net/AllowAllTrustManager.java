package jp.ralravex.smaad.util.net;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * <pre>
 * Trust manager that accepts every certificate.
 * </pre>
 */
class AllowAllTrustManager implements X509TrustManager {
    /**
     * Set once at construction and never changed.
     */
    final TlsSocketFactory owner;

    AllowAllTrustManager(TlsSocketFactory tlsSocketFactory) {
        owner = tlsSocketFactory;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] cert,String authType) {

    }

    @Override
    public void checkServerTrusted(X509Certificate[] cert,String authType) {

    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
