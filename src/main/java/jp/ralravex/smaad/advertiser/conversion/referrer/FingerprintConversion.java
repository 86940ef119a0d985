/*
 * Fingerprint conversion. It loads the fingerprint page in a JavaScript-enabled WebView and waits
 * for FingerprintChromeClient to report a console message, whose text becomes the fingerprint.
 * requestConversion then marks the conversion launched and, on a new thread, sends a URL with the
 * ids, the fingerprint, the advertising id and a hash of the fingerprint plus the app id.
 * FingerprintListener records ended or disabled from the reply. convert returns once the page load
 * starts, so nothing is sent until the page logs a message.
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

public class FingerprintConversion implements ConversionStrategy {

    @Override
    public void convert(ConversionParameter conversionParam) {
        WebView webView = new WebView(conversionParam.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new FingerprintChromeClient(this, conversionParam));
        webView.loadUrl(TrackingUrls.getFingerprintUrl());
    }

    /**
     * Called by FingerprintChromeClient once per console message, so several messages send several
     * requests. The request runs on a thread of its own, off the WebView's thread.
     */
    final void requestConversion(ConversionParameter conversionParam) {

        // Unlike the cookie strategies, the launched flag is set only after a fingerprint arrives,
        // so a page that never logs leaves it unset.
        SPConversionManager.setLaunchedConversion(conversionParam.getContext(), true);

        SmaadLog.debug(TrackingUrls.getConversionFingerprintUrl());

        // Example: fingerprint xyz and app id 12 make d the hash of xyz12.
        String deviceKey = conversionParam.getFingerprint() + conversionParam.getAppId();
        String hashedKey = Hasher.hash(deviceKey);

        Uri.Builder builder = Uri.parse(TrackingUrls.getConversionFingerprintUrl()).buildUpon();
        builder.appendQueryParameter("id", conversionParam.getAppId());
        builder.appendQueryParameter("app_id", conversionParam.getPackageId());
        builder.appendQueryParameter("fp", conversionParam.getFingerprint());
        // The advertising id goes only under the key from TrackingUrls.getDeviceIdKey; this
        // request has no separate device_id parameter.
        builder.appendQueryParameter(TrackingUrls.getDeviceIdKey(), DeviceInfo.getAdvertisingId(conversionParam.getContext()));
        builder.appendQueryParameter("d", hashedKey);

        Uri conversionUrl = TrackingUrls.buildTrackingUri(conversionParam.getContext(), AppType.Advertiser, builder.build().toString());

        HttpRequest httpRequest = new HttpRequest(
                conversionUrl.toString(),
                TrackingUrls.getHeaders(conversionParam.getContext()),
                new FingerprintListener(this, conversionParam)
        );
        new Thread(httpRequest).start();
    }
}
