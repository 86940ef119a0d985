/*
 * Click tracking for one ad: on run it fetches the advertising id, builds a tracking URI around
 * the ad's click URL with that id under the device-id key, and opens the HTTPS form of it through
 * IntentLauncher.
 */
package jp.ralravex.smaad.medium.interstitial.loader;

import android.content.Context;
import android.net.Uri;

import jp.ralravex.smaad.medium.model.response.Ad;
import jp.ralravex.smaad.tracking.AppType;
import jp.ralravex.smaad.tracking.TrackingUrls;
import jp.ralravex.smaad.util.DeviceInfo;
import jp.ralravex.smaad.util.intent.IntentLauncher;

final class ClickTrackRunnable implements Runnable {

    final Context context;
    final Ad ad;

    ClickTrackRunnable(Context context, final Ad ad) {
        this.context = context;
        this.ad = ad;
    }

    @Override
    public void run() {
        // Looked up here in run, so the lookup happens on the thread AdUtils.startTracking starts
        // and not on the caller's.
        String deviceId = DeviceInfo.getAdvertisingId(context);

        Uri clickTrackingUrl = TrackingUrls.buildTrackingUriWithScheme(
            context, AppType.Media, true, ad.getClickUrl(), new String[][]{{TrackingUrls.getDeviceIdKey(), deviceId}}
        );
        IntentLauncher.openUri(context, TrackingUrls.toHttpsUrl(clickTrackingUrl.toString()));
    }
}
