/*
 * Runs one GET request when run is called and reports the result to a ResponseCallback. The URL is
 * normalized in the constructor. From Gingerbread on, run uses HttpURLConnection; before that, it
 * uses an Apache HttpClient from TlsSocketFactory. Either way it sets timeouts, copies headers,
 * converts the reply through HttpTask's readers and passes it to onResponse. Any exception,
 * including one thrown by onResponse itself, goes to onError, and the connection or client is
 * released in finally.
 */
package jp.ralravex.smaad.util.net;

import android.os.Build;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.http.HttpResponse;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpRequest extends HttpTask {
    private String url = null;
    /**
     * Raw map read as String keys and values; other types throw ClassCastException while headers
     * are copied, which reaches onError.
     */
    private Map headers = null;
    /**
     * Timeouts are in milliseconds: 10 s to connect and 30 s to read, unless the longer
     * constructor sets them.
     */
    private int connectTimeout = 10 * 1000;
    private int readTimeout = 30 * 1000;
    private ResponseCallback callback = null;

    public HttpRequest(String url, Map headers, ResponseCallback callback) {
        this.url = normalizeUrl(url);
        this.headers = headers;
        this.callback = callback;
    }

    public HttpRequest(String url, Map headers, int connectTimeoutMillis,
            int readTimeoutMillis, ResponseCallback callback) {
        this.url = normalizeUrl(url);
        this.headers = headers;
        this.connectTimeout = connectTimeoutMillis;
        this.readTimeout = readTimeoutMillis;
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        // A null URL also lands here, because normalizeUrl returns its input unchanged when
        // parsing fails, as it does for null.
        if (url == null || url.length() == 0) {
            if (callback != null) {
                callback.onError(new Exception("url is empty."));
            }
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();

                conn.setUseCaches(false);
                conn.setDefaultUseCaches(false);
                conn.setConnectTimeout(connectTimeout);
                conn.setReadTimeout(readTimeout);

                if (headers != null) {
                    for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) headers
                            .entrySet()) {
                        conn.addRequestProperty(entry.getKey(), entry.getValue());
                    }
                }

                conn.connect();

                // The response stream belongs to conn, which is disconnected in finally as soon as
                // the callback returns, so callbacks must read it inside onResponse.
                HttpResponse response = readConnectionResponse(conn);
                if (callback != null) {
                    // If onResponse throws, the catch below calls onError too, so one request can
                    // reach both methods.
                    callback.onResponse(response);
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            } finally {
                try {
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    SmaadLog.debugException(e);
                }
            }
        } else {
            // Use DefaultHttpClient
            org.apache.http.client.HttpClient client = null;
            try {
                client = TlsSocketFactory.createHttpClient(connectTimeout, readTimeout);

                HttpParams params = client.getParams();
                // Set again here because createHttpClient's fallback path returns a client without
                // timeouts.
                HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
                HttpConnectionParams.setSoTimeout(params, readTimeout);

                HttpGet get = new HttpGet(url);
                if (headers != null) {
                    for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) headers
                            .entrySet()) {
                        get.addHeader(entry.getKey(), entry.getValue());
                    }
                }
                // The entity stream likewise stays usable only until the connection manager is
                // shut down below.
                HttpResponse response = readHttpResponse(client.execute(get));

                if (callback != null) {
                    callback.onResponse(response);
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            } finally {
                try {
                    if (client != null) {
                        client.getConnectionManager().shutdown();
                    }
                } catch (Exception e) {
                    SmaadLog.debugException(e);
                }
            }
        }

    }
}
