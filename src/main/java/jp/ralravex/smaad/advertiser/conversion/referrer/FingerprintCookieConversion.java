/*
 * Cookie-with-fingerprint conversion. It checks is_site_open on the calling thread and falls back
 * to AppToAppConversion when the site is not reported open. Otherwise it marks the conversion
 * launched and loads the fingerprint page in a JavaScript-enabled WebView. For each console
 * message, FingerprintCookieChromeClient calls openConversionUrl, which opens the site-open URL
 * through IntentLauncher with the ids, destination, advertising id, fingerprint and a hash of the
 * fingerprint plus the app id. Neither step here sets the ended or disabled flag.
 */
package jp.ralravex.smaad.advertiser.conversion.referrer;

import android.net.Uri;
import android.webkit.WebView;

import jp.ralravex.smaad.advertiser.conversion.SPConversionManager;
import jp.ralravex.smaad.advertiser.conversion.model.ConversionParameter;
import jp.ralravex.smaad.tracking.AppType;
import jp.ralravex.smaad.tracking.TrackingUrls;
import jp.ralravex.smaad.util.DeviceInfo;
import jp.ralravex.smaad.util.Hasher;
import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.net.HttpRequest;
import jp.ralravex.smaad.util.intent.IntentLauncher;

public class FingerprintCookieConversion implements ConversionStrategy {

    @Override
    public void convert(ConversionParameter conversionParam) {

        if (!this.checkSiteOpen(conversionParam)) {
            SmaadLog.debug("No SiteOpen");
            new AppToAppConversion().convert(conversionParam);
            return;
        }
        // The launched flag is set before any fingerprint arrives, so later runs stop even if the
        // page never logs a message.
        SPConversionManager.setLaunchedConversion(conversionParam.getContext(), true);

        WebView webView = new WebView(conversionParam.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new FingerprintCookieChromeClient(this, conversionParam));
        webView.loadUrl(TrackingUrls.getFingerprintUrl());
    }

    /**
     * Works like CookieConversion's check but uses FingerprintCookieListener. A failed or non-200
     * request leaves siteOpen false and triggers the fallback.
     */
    private boolean checkSiteOpen(ConversionParameter conversionParam) {

        Uri.Builder builder = Uri.parse(TrackingUrls.getIsSiteOpenUrl()).buildUpon();
        builder.appendQueryParameter("id", conversionParam.getAppId());
        builder.appendQueryParameter("app_id", conversionParam.getPackageId());

        Uri conversionUrl = TrackingUrls.buildTrackingUri(conversionParam.getContext(), AppType.Advertiser, builder.build().toString());

        HttpRequest httpRequest = new HttpRequest(
                conversionUrl.toString(),
                TrackingUrls.getHeaders(conversionParam.getContext()),
                new FingerprintCookieListener(this, conversionParam)
        );

        // runs on the calling thread; the listener stores the site open flag in the parameter
        httpRequest.run();

        return conversionParam.isSiteOpen();
    }

    /**
     * Runs once for each console message, so every message opens the URL again.
     */
    final void openConversionUrl(ConversionParameter conversionParam) {

        SmaadLog.debug(TrackingUrls.getConversionSiteOpenUrl());

        // If no fingerprint was stored, Java concatenation turns the null into the text null.
        // Example: with app id 12 the key becomes null12.
        String deviceKey = conversionParam.getFingerprint() + conversionParam.getAppId();
        String hashedKey = Hasher.hash(deviceKey);

        Uri.Builder builder = Uri.parse(TrackingUrls.getConversionSiteOpenUrl()).buildUpon();
        builder.appendQueryParameter("id", conversionParam.getAppId());
        builder.appendQueryParameter("app_id", conversionParam.getPackageId());
        builder.appendQueryParameter("dest", conversionParam.getRedirectDestination());
        // Unlike CookieConversion, the advertising id is sent only as device_id here, with no
        // extra TrackingUrls.getDeviceIdKey parameter.
        builder.appendQueryParameter("device_id", DeviceInfo.getAdvertisingId(conversionParam.getContext()));
        builder.appendQueryParameter("fp", conversionParam.getFingerprint());
        builder.appendQueryParameter("d", hashedKey);

        Uri conversionUrl = TrackingUrls.buildTrackingUri(conversionParam.getContext(), AppType.Advertiser, builder.build().toString());
        SmaadLog.debug(conversionUrl.toString());

        IntentLauncher.openUri(conversionParam.getContext(), conversionUrl.toString());
    }

}
