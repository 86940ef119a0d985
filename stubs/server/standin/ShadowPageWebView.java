// Stand-in for the WebView renderer (a Robolectric shadow of android.webkit.WebView, registered in
// src/test/resources/robolectric.properties). loadUrl fetches the page (through HostRedirect) on a
// background thread; then, on the thread that created the WebView, the WebViewClient gets
// onPageStarted, onReceivedError if the fetch failed (no answer, or an HTTP error status) and
// onPageFinished, and the WebChromeClient gets onConsoleMessage for each console.log('...') in the
// page. No script runs otherwise; a tap on a link is a call of the client's shouldOverrideUrlLoading.
package standin;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {

    private static final Pattern CONSOLE_LOG = Pattern.compile("console\\.log\\(\\s*(['\"])(.*?)\\1\\s*\\)");

    @RealObject
    private WebView view;

    private volatile String page;

    /** The last page fetched, e.g. to find the link a test taps. */
    public String getPage() {
        return page;
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        Looper looper = view.getWebViewLooper();
        Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        handler.post(() -> {
            WebViewClient client = getWebViewClient();
            if (client != null && !wasDestroyCalled()) {
                client.onPageStarted(view, url, null);
            }
        });
        new Thread(() -> {
            String body = null;
            String error = null;
            try {
                body = fetch(url);
            } catch (IOException | RuntimeException e) {
                error = String.valueOf(e);
            }
            String fetched = body;
            String failure = error;
            handler.post(() -> finish(url, fetched, failure));
        }, "standin-webview").start();
    }

    @SuppressWarnings("deprecation") // the SDK's clients override the old onReceivedError
    private void finish(String url, String body, String error) {
        if (wasDestroyCalled()) {
            return;
        }
        if (body == null) {
            WebViewClient client = getWebViewClient();
            if (client != null) {
                client.onReceivedError(view, WebViewClient.ERROR_CONNECT, error, url);
            }
        } else {
            page = body;
            Matcher log = CONSOLE_LOG.matcher(body);
            while (log.find()) {
                WebChromeClient chrome = getWebChromeClient();
                if (chrome != null) {
                    chrome.onConsoleMessage(new ConsoleMessage(log.group(2), url, 1, ConsoleMessage.MessageLevel.LOG));
                }
            }
        }
        WebViewClient client = getWebViewClient();
        if (client != null && !wasDestroyCalled()) {
            client.onPageFinished(view, url);
        }
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
