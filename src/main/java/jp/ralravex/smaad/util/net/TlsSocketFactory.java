/*
 * Builds the Apache HttpClient that HttpRequest uses before Gingerbread, and acts as its https
 * socket factory on the oldest platforms. createHttpClient picks one of three setups by SDK level.
 * Below Froyo it registers this class for https. Its sockets come from a private TLS SSLContext
 * and are checked with the browser-compatible hostname verifier before being returned.
 */
package jp.ralravex.smaad.util.net;

import android.os.Build;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * <pre>
 * This class creates Sockets from its own SSLContext.
 * </pre>
 */
public class TlsSocketFactory extends SSLSocketFactory {

    private SSLContext sslContext;

    public static org.apache.http.client.HttpClient createHttpClient(
            int connectTimeoutMillis, int readTimeoutMillis) {

        // Above Froyo: a plain DefaultHttpClient with timeouts. Exactly Froyo: the same plus
        // HostnameOverrideFactory for https. Below Froyo: the custom registry built in the else
        // branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpParams params = httpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(params, connectTimeoutMillis);
            HttpConnectionParams.setSoTimeout(params, readTimeoutMillis);
            // Inside the outer check this is true only for Froyo itself.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                // HTTPS接続時にソケットのホスト名を差し替える
                HostnameOverrideFactory sslFactory = new HostnameOverrideFactory();
                Scheme httpsScheme = new Scheme("https", sslFactory, 443);
                httpClient.getConnectionManager().getSchemeRegistry()
                        .register(httpsScheme);
            }

            return httpClient;
        } else {
            try {
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with nulls creates an empty store; a KeyStore must be loaded before the
                // superclass constructor can use it.
                trustStore.load(null, null);

                SSLSocketFactory sf = new TlsSocketFactory(trustStore);
                sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

                // http/httpsの場合用
                HttpParams params = new BasicHttpParams();
                HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(params, "UTF-8");
                HttpConnectionParams.setConnectionTimeout(params, connectTimeoutMillis);
                HttpConnectionParams.setSoTimeout(params, readTimeoutMillis);

                SchemeRegistry registry = new SchemeRegistry();
                registry.register(new Scheme("http", PlainSocketFactory
                        .getSocketFactory(), 80));
                registry.register(new Scheme("https", sf, 443));

                // A thread-safe manager lets one client serve several threads over the registry's
                // http and https schemes.
                ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params,
                        registry);

                return new DefaultHttpClient(ccm, params);
            } catch (Exception e) {
                // On any setup failure, the fallback client has neither timeouts nor custom
                // schemes.
                return new DefaultHttpClient();
            }
        }
    }

    public TlsSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException, UnrecoverableKeyException
    {
        super(truststore);

        sslContext = SSLContext.getInstance("TLS");
        // 端末既定のTrustManagerで証明書を検証する
        sslContext.init(null, null, null);
    }

    @Override
    public Socket createSocket(Socket s,String host,int port,boolean autoClose) throws IOException
    {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(s, host, port, autoClose);
        // verify throws when the certificate does not match host, so a mismatching socket is never
        // returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException
    {
        // Unconnected sockets come from the same context, so both paths share its trust settings.
        return sslContext.getSocketFactory().createSocket();
    }
}
