/*
 * Reduces URLs to host plus path for a case-insensitive comparison, with a string-based fallback
 * if Uri parsing throws.
 */
package jp.ralravex.smaad.util.net;

import android.net.Uri;

public class UrlUtil {
    public static boolean isSameHost(String h1, String h2) {
        return extractHostPath(h1).equalsIgnoreCase(extractHostPath(h2));
    }

    public static String extractHostPath(String url) {
        if (url == null) {
            return "";
        }

        try {
            Uri uri = Uri.parse(url);

            StringBuilder sb = new StringBuilder();
            sb.append(uri.getHost());
            // getHost gives no slash, so one is added before the path, which keeps its own leading
            // slash.
            if (!sb.toString().endsWith("/")) {
                sb.append("/");
            }
            sb.append(uri.getPath());

            return sb.toString();
        } catch (Exception ignore) {
            String schemeSeparator = "://";
            int from = url.indexOf(":");

            int queryIndex = url.indexOf("?");
            int refIndex = url.indexOf("&");
            int fragIndex = url.indexOf("#");

            if (from == -1) {
                return url;
            }
            from += schemeSeparator.length();

            queryIndex = queryIndex == -1 ? Integer.MAX_VALUE : queryIndex;
            refIndex = refIndex == -1 ? Integer.MAX_VALUE : refIndex;
            fragIndex = fragIndex == -1 ? Integer.MAX_VALUE : fragIndex;
            int to = Math.min(Math.min(queryIndex, refIndex), fragIndex);

            if (to == Integer.MAX_VALUE) {
                return url.substring(from);
            } else {
                return url.substring(from, to);
            }
        }
    }
}
