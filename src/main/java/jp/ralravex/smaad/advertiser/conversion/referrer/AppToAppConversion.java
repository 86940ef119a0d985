/*
 * Sends the app-to-app conversion. It marks the conversion launched, then builds a URL with the
 * ids, the advertising id and a hash of the advertising id plus the app id, and requests it on the
 * calling thread. AppToAppListener records success or disables conversion based on the response.
 */
package jp.ralravex.smaad.advertiser.conversion.referrer;

import android.net.Uri;

import jp.ralravex.smaad.advertiser.conversion.SPConversionManager;
import jp.ralravex.smaad.advertiser.conversion.model.ConversionParameter;
import jp.ralravex.smaad.tracking.AppType;
import jp.ralravex.smaad.tracking.TrackingUrls;
import jp.ralravex.smaad.util.DeviceInfo;
import jp.ralravex.smaad.util.Hasher;
import jp.ralravex.smaad.util.net.HttpRequest;

public class AppToAppConversion implements ConversionStrategy {

    @Override
    public void convert(ConversionParameter conversionParam) {
        
        // Set before the request, so even a failed request stops later runs through
        // isLaunchedConversion.
        SPConversionManager.setLaunchedConversion(conversionParam.getContext(), true);

        Uri.Builder builder = Uri.parse(TrackingUrls.getConversionApp2AppUrl()).buildUpon();
        builder.appendQueryParameter("id", conversionParam.getAppId());
        builder.appendQueryParameter("app_id", conversionParam.getPackageId());

        String adid = DeviceInfo.getAdvertisingId(conversionParam.getContext());
        builder.appendQueryParameter("device_id", adid);

        // The d value hashes the advertising id followed directly by the account id. Example:
        // advertising id abc and id 12 give the hash of abc12.
        String dkey = adid + conversionParam.getAppId();
        builder.appendQueryParameter("d", Hasher.hash(dkey));

        Uri conversionUrl = TrackingUrls.buildTrackingUri(conversionParam.getContext(), AppType.Advertiser, builder.build().toString());

        HttpRequest httpRequest = new HttpRequest(
                conversionUrl.toString(),
                TrackingUrls.getHeaders(conversionParam.getContext()),
                new AppToAppListener(this, conversionParam)
        );

        // Called directly rather than on a new Thread, so the request blocks the caller.
        httpRequest.run();
    }
}
