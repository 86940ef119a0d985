/*
 * Cookie conversion. It first asks the is_site_open endpoint, on the calling thread, whether a
 * site open applies, and falls back to AppToAppConversion if it does not. Otherwise it marks the
 * conversion launched and opens a site-open URL through IntentLauncher. That URL carries the ids,
 * the redirect destination, the advertising id and a hash of the advertising id plus the app id.
 * The site-open path itself sets neither the ended nor the disabled flag.
 */
package jp.ralravex.smaad.advertiser.conversion.referrer;

import android.net.Uri;

import jp.ralravex.smaad.advertiser.conversion.SPConversionManager;
import jp.ralravex.smaad.advertiser.conversion.model.ConversionParameter;
import jp.ralravex.smaad.tracking.AppType;
import jp.ralravex.smaad.tracking.TrackingUrls;
import jp.ralravex.smaad.util.DeviceInfo;
import jp.ralravex.smaad.util.Hasher;
import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.net.HttpRequest;
import jp.ralravex.smaad.util.intent.IntentLauncher;

public class CookieConversion implements ConversionStrategy {

    @Override
    public void convert(ConversionParameter conversionParam) {

        // checkSiteOpen returns false both when the server reports 0 and when the request fails or
        // returns a non-200 status, because siteOpen then keeps its false default.
        if (!this.checkSiteOpen(conversionParam)) {
            SmaadLog.debug("No SiteOpen");
            new AppToAppConversion().convert(conversionParam);
            return;
        }
        SPConversionManager.setLaunchedConversion(conversionParam.getContext(), true);

        SmaadLog.debug(TrackingUrls.getConversionSiteOpenUrl());

        Uri.Builder builder = Uri.parse(TrackingUrls.getConversionSiteOpenUrl()).buildUpon();
        builder.appendQueryParameter("id", conversionParam.getAppId());
        builder.appendQueryParameter("app_id", conversionParam.getPackageId());

        String adid = DeviceInfo.getAdvertisingId(conversionParam.getContext());
        builder.appendQueryParameter("device_id", adid);

        builder.appendQueryParameter("dest", conversionParam.getRedirectDestination());

        // Adds the advertising id a second time, under the key from TrackingUrls.getDeviceIdKey,
        // alongside device_id.
        builder.appendQueryParameter(TrackingUrls.getDeviceIdKey(), DeviceInfo.getAdvertisingId(conversionParam.getContext()));

        // Example: advertising id abc and account id 12 make d the hash of abc12.
        String dkey = adid + conversionParam.getAppId();
        builder.appendQueryParameter("d", Hasher.hash(dkey));

        Uri conversionUrl = TrackingUrls.buildTrackingUri(conversionParam.getContext(), AppType.Advertiser, builder.build().toString());
        SmaadLog.debug(conversionUrl.toString());

        // The URL is opened with IntentLauncher instead of HttpRequest, so no response comes back
        // to this class.
        IntentLauncher.openUri(conversionParam.getContext(), conversionUrl.toString());
    }

    /**
     * Returns the siteOpen value the listener left in the parameter: is_site_open 1 gives true,
     * and 0 or a missing value gives false.
     */
    private boolean checkSiteOpen(ConversionParameter conversionParam) {

        Uri.Builder builder = Uri.parse(TrackingUrls.getIsSiteOpenUrl()).buildUpon();
        builder.appendQueryParameter("id", conversionParam.getAppId());
        builder.appendQueryParameter("app_id", conversionParam.getPackageId());

        Uri conversionUrl = TrackingUrls.buildTrackingUri(conversionParam.getContext(), AppType.Advertiser, builder.build().toString());

        HttpRequest httpRequest = new HttpRequest(
                conversionUrl.toString(),
                TrackingUrls.getHeaders(conversionParam.getContext()),
                new CookieSiteOpenListener(this, conversionParam)
        );

        // runs on the calling thread; the listener stores the site open flag in the parameter
        httpRequest.run();

        return conversionParam.isSiteOpen();
    }
}
