package jp.ralravex.smaad.medium.interstitial.loader;

import android.content.Context;
import android.net.Uri;

import jp.ralravex.smaad.medium.model.response.Ad;
import jp.ralravex.smaad.tracking.AppType;
import jp.ralravex.smaad.tracking.TrackingUrls;
import jp.ralravex.smaad.util.net.HttpRequest;

/**
 * Sends one impression request for an ad on the calling thread. ImpressionCallback discards the
 * outcome.
 */
final class ImageDownloadRunnable implements Runnable {
    final Context context;
    final String url;
    final Ad ad;

    ImageDownloadRunnable(final Context context, final String url, final Ad ad) {
        this.context = context;
        this.url = url;
        this.ad = ad;
    }

    @Override
    public void run() {
        // The url field holds the zone id handed over by AdUtils.startImageDownload.
        String zoneId = url;

        Uri trackingUrl = TrackingUrls.buildTrackingUriWithScheme(context, AppType.Media, true, TrackingUrls.getAdImpressionUrl(),
            new String[]{"zo", zoneId}, new String[]{"ad", ad.getAdId()});

        HttpRequest request = new HttpRequest(trackingUrl.toString(), TrackingUrls.getHeaders(context), new ImpressionCallback(this));
        // Runs synchronously here, so this thread ends only after the request finishes.
        request.run();
    }
}
