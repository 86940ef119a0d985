// Stand-in for the network path to the SDK's server hosts (tr., media., event. and the NICT time
// host): a JVM-wide URLStreamHandlerFactory that opens every http/https URL on the stand-in server,
// http://127.0.0.1:<port> + the same path and query. The product code keeps its own URLs.
package standin;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

final class HostRedirect implements URLStreamHandlerFactory {

    /** JVM-wide, so it holds across Robolectric's class loaders: the port of the latest start. */
    private static final String PORT = "standin.port";

    /** Made before the factory is set, so it carries the JDK's own http handler. */
    private final URL base;

    private HostRedirect(URL base) {
        this.base = base;
    }

    /** Sets the port; the factory itself is set once per JVM (URL allows only one). */
    static void install(int port) throws MalformedURLException {
        System.setProperty(PORT, String.valueOf(port));
        URL base = new URL("http://127.0.0.1:" + port + "/");
        try {
            URL.setURLStreamHandlerFactory(new HostRedirect(base));
        } catch (Error alreadySet) {
            // set by an earlier start in this JVM; it reads the port above
        }
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        if (!"http".equals(protocol) && !"https".equals(protocol)) {
            return null;
        }
        return new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return target(url).openConnection();
            }

            @Override
            protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
                return target(url).openConnection(proxy);
            }

            @Override
            protected int getDefaultPort() {
                return "https".equals(protocol) ? 443 : 80;
            }
        };
    }

    /** Same scheme as base, so the new URL takes base's handler, not this factory's. */
    private URL target(URL url) throws MalformedURLException {
        return new URL(base, "http://127.0.0.1:" + System.getProperty(PORT) + url.getFile());
    }
}
