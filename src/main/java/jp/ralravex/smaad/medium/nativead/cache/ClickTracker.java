/*
 * Runs on the thread that NativeAdManager.trackClick starts: it adds the device UUID as device_id
 * to the ad's click URL through TrackingUrls, turns the result into an https string and opens it
 * with IntentLauncher, so URL building and the launch stay off the caller's thread.
 */
package jp.ralravex.smaad.medium.nativead.cache;

import android.content.Context;
import android.net.Uri;

import jp.ralravex.smaad.tracking.AppType;
import jp.ralravex.smaad.tracking.TrackingUrls;
import jp.ralravex.smaad.util.DeviceInfo;
import jp.ralravex.smaad.util.intent.IntentLauncher;

final class ClickTracker
    implements Runnable
{

    final Context context;
    final String clickUrl;

    ClickTracker(Context context, String clickUrl)
    {
        this.context = context;
        this.clickUrl = clickUrl;
    }

    @Override
    public void run()
    {
        Uri redirectUri = TrackingUrls.buildTrackingUriWithScheme(context,
                AppType.Media,
                true,
                clickUrl,
                new String[][]{{"device_id", DeviceInfo.getUuid(context, true)}});
        String httpsUrl = TrackingUrls.toHttpsUrl(redirectUri.toString());
        IntentLauncher.openUri(context, httpsUrl);
    }
}
