/*
 * Wraps Apache's default SSLSocketFactory and forwards every call to it. The one change is that,
 * before an existing socket is layered with SSL, the requested host name is written into the
 * socket's InetAddress through reflection.
 */
package jp.ralravex.smaad.util.net;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpParams;

final class HostnameOverrideFactory implements LayeredSocketFactory {
    SSLSocketFactory delegate = SSLSocketFactory.getSocketFactory();

    public Socket createSocket() throws IOException {
        return delegate.createSocket();
    }

    public Socket connectSocket(Socket sock, String host, int port,
            InetAddress localAddress, int localPort, HttpParams params) throws IOException {
        return delegate.connectSocket(sock, host, port, localAddress, localPort,
                params);
    }

    public boolean isSecure(Socket socket) {
        return delegate.isSecure(socket);
    }

    /**
     * Layering Socket with an SSL connection to override hostname Verified
     **/
    public Socket createSocket(Socket socket, String host, int port,
            boolean autoClose) throws IOException {
        // Runs first so the delegate sees the requested host name, not the looked-up one, on the
        // socket's address.
        overrideHostName(socket, host);
        return delegate.createSocket(socket, host, port, autoClose);
    }

    /***
     * Override using  reflection 
     *
     * @param socket
     * @param host
     */
    private void overrideHostName(Socket socket, String host) {
        try {
            // Any failure here, such as a missing field or denied access, is ignored, and layering
            // goes on with the address unchanged.
            Field field = InetAddress.class.getDeclaredField("hostName");
            field.setAccessible(true);
            field.set(socket.getInetAddress(), host);
        } catch (Exception ignore) {
        }
    }
}
