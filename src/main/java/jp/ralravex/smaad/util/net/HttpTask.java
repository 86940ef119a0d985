/*
 * Base for Runnable HTTP tasks. It gives subclasses helpers that copy status, length, body stream
 * and headers from either HttpURLConnection or an Apache response into one HttpResponse type.
 * normalizeUrl rebuilds a URL from its parsed parts so the query is re-encoded consistently.
 * Before Honeycomb, getQueryParamNames finds the parameter names itself.
 */
package jp.ralravex.smaad.util.net;

import android.net.Uri;
import android.os.Build;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import jp.ralravex.smaad.util.StringUtil;
import jp.ralravex.smaad.util.http.HttpResponse;

import org.apache.http.Header;

/**
 * HttpUrlConnection或いはDefaultHttpClientを利用しHTTP通信を実行します。
 */
public abstract class HttpTask implements Runnable {
    protected HttpResponse readConnectionResponse(HttpURLConnection conn) throws IOException {
        HttpResponse result = new HttpResponse();

        // Reading the status code sends the request if the connection is not yet connected.
        result.statusCode = conn.getResponseCode();
        result.lastModified = conn.getLastModified();
        result.expiration = conn.getExpiration();
        result.contentLength = conn.getContentLength();
        try {
            // getInputStream throws for error statuses such as 404, so the error stream is used
            // instead; it can be null, which leaves result.stream null.
            result.stream = conn.getInputStream();
        } catch (Exception e) {
            try {
                result.stream = conn.getErrorStream();
            } catch (Exception ignore) {
            }
        }

        // The status line is listed under a null key, so addHeader may get a null name.
        for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
            for (String value : entry.getValue()) {
                result.addHeader(entry.getKey(), value);
            }
        }

        return result;
    }

    protected HttpResponse readHttpResponse(org.apache.http.HttpResponse response) throws IOException {
        HttpResponse result = new HttpResponse();

        result.statusCode = response.getStatusLine().getStatusCode();
        // The length is -1 when unknown. A bodyless response (204, 304) has no entity and keeps
        // 0 and a null stream.
        if (response.getEntity() != null) {
            result.contentLength = response.getEntity().getContentLength();
            result.stream = response.getEntity().getContent();
        }
        for (Header header : response.getAllHeaders()) {
            result.addHeader(header.getName(), header.getValue());
        }

        return result;
    }

    /**
     * Uri#getQueryParameterをbuilderに反映したい場合に使用します。
     */
    protected String normalizeUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            Uri.Builder builder = Uri.EMPTY.buildUpon();
            builder.scheme(uri.getScheme());
            builder.authority(uri.getAuthority());
            builder.path(uri.getPath());

            // ?key1=value1&key1=value2&...
            for (String key : (List<String>) getQueryParamNames(uri)) {
                List<String> encodedValues = uri.getQueryParameters(key);
                if (encodedValues != null) {
                    for (String encodedValue : encodedValues) {
                        // decodedされるのでそのまま設定
                        builder.appendQueryParameter(key, encodedValue);
                    }
                }
            }

            builder.fragment(uri.getFragment());

            return builder.toString();

        } catch (Exception ignore) {
            // Any failure, such as a null url, returns the input unchanged.
            return url;
        }
    }

    protected List getQueryParamNames(Uri uri) {
        List<String> paramNames = new ArrayList<String>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            paramNames.addAll(uri.getQueryParameterNames());
        } else {
            // Before Honeycomb the raw query is split by hand; each name is kept once, in order of
            // first appearance, and keeps its percent-encoding.
            String query = uri.getQuery();
            if (!StringUtil.isEmpty(query)) {
                // &でsplit
                String[] keyValues = query.split(Pattern.quote("&"));
                for (String keyValue : keyValues) {
                    // keyがnameと決めつけちゃう
                    int equalLoc = keyValue.indexOf('=');
                    // A piece with no '=' is taken whole as the name, e.g. "flag" in "a=1&flag".
                    String key = equalLoc == -1 ? keyValue : keyValue.substring(0,
                            equalLoc);
                    if (!paramNames.contains(key)) {
                        paramNames.add(key);
                    }
                }
            }
        }

        return paramNames;
    }

}
