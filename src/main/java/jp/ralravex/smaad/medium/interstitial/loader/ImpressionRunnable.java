/*
 * Impression request for one ad: run builds a tracking URI from the impression endpoint with the
 * zone and ad ids and sends it with the TrackingUrls headers, handing the outcome to
 * ImpressionCallback.
 */
package jp.ralravex.smaad.medium.interstitial.loader;

import android.content.Context;
import android.net.Uri;

import jp.ralravex.smaad.medium.model.response.Ad;
import jp.ralravex.smaad.tracking.AppType;
import jp.ralravex.smaad.tracking.TrackingUrls;
import jp.ralravex.smaad.util.net.HttpRequest;

final class ImpressionRunnable implements Runnable {
    final Context context;
    final String zoneId;
    final Ad ad;

    ImpressionRunnable(final Context context, final String zoneId, final Ad ad) {
        this.context = context;
        this.zoneId = zoneId;
        this.ad = ad;
    }

    @Override
    public void run() {
        Uri trackingUrl = TrackingUrls.buildTrackingUriWithScheme(context, AppType.Media, true, TrackingUrls.getAdImpressionUrl(),
            new String[]{"zo", zoneId}, new String[]{"ad", ad.getAdId()});

        HttpRequest request = new HttpRequest(trackingUrl.toString(), TrackingUrls.getHeaders(context), new ImpressionCallback(this));
        // Called directly, so the request runs on the current thread, which is the low-priority
        // one AdUtils.startImpression starts.
        request.run();
    }
}
