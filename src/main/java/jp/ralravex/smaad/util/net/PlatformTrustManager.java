/*
 * Implements X509TrustManager by forwarding each check and the issuer list to the platform's
 * default trust manager, so certificates are judged against the system trust store.
 */
package jp.ralravex.smaad.util.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * <pre>
 * Trust manager that checks every certificate with the platform's default trust manager.
 * </pre>
 */
class PlatformTrustManager implements X509TrustManager {
    final TlsSocketFactory owner;

    /**
     * The platform's default trust manager, from the system key store.
     */
    private final X509TrustManager platform;

    PlatformTrustManager(TlsSocketFactory tlsSocketFactory) throws GeneralSecurityException {
        owner = tlsSocketFactory;
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the system default trust store.
        factory.init((KeyStore) null);
        // Takes the first manager, expecting it to be the X509 one.
        platform = (X509TrustManager) factory.getTrustManagers()[0];
    }

    @Override
    public void checkClientTrusted(X509Certificate[] cert,String authType) throws CertificateException {
        platform.checkClientTrusted(cert, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] cert,String authType) throws CertificateException {
        // A rejected chain surfaces as the CertificateException thrown by the platform manager.
        platform.checkServerTrusted(cert, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }
}
