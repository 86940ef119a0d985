/*
 * Body of the impression thread: it builds the impression URI, then calls HttpRequest.run directly
 * on this same thread. The request uses the headers from TrackingUrls.getHeaders and an
 * ImpressionHttpCallback, which shares a new StopWatch and records a lap when a response arrives.
 */
package jp.ralravex.smaad.tracking;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

import jp.ralravex.smaad.util.StopWatch;
import jp.ralravex.smaad.util.net.HttpRequest;

final class ImpressionTask implements Runnable {
    final Context context;
    final String zoneId;
    final String adId;
    final Map params;

    ImpressionTask(Context context, String zoneId, String adId, Map params) {
        this.context = context;
        this.zoneId = zoneId;
        this.adId = adId;
        this.params = params;
    }

    public void run() {
        Uri uri = ImpressionSender.buildImpressionUri(context, zoneId, adId, params);

        StopWatch tracker = new StopWatch();
        (new HttpRequest(uri.toString(), TrackingUrls.getHeaders(context), new ImpressionHttpCallback(this, tracker)))
                .run();
    }
}
