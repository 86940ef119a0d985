/*
 * Sends a conversion built from the install referrer that SPConversionInstallReceiver stored. If
 * no referrer is stored yet, it returns. The receiver then calls SPSmaad.onCreate when a referrer
 * arrives while smaad_referrer_sending is set and no conversion is marked launched. A referrer
 * with the smaad__ prefix is sent to the conversion referrer URL with the version and advertising
 * ID, and ReferrerCallback records the outcome.
 */
package jp.ralravex.smaad.advertiser.conversion.referrer;

import android.net.Uri;

import jp.ralravex.smaad.advertiser.conversion.SPConversionManager;
import jp.ralravex.smaad.advertiser.conversion.model.ConversionParameter;
import jp.ralravex.smaad.advertiser.conversion.receiver.SPConversionInstallReceiver;
import jp.ralravex.smaad.tracking.AppType;
import jp.ralravex.smaad.tracking.TrackingUrls;
import jp.ralravex.smaad.util.DeviceInfo;
import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.StringUtil;
import jp.ralravex.smaad.util.net.HttpRequest;
import jp.ralravex.smaad.util.preference.PreferenceHelper;

public class ReferrerConversion implements ConversionStrategy {
    @Override
    public void convert(ConversionParameter conversionParameter) {
        // This is set before the referrer lookup so that a referrer arriving later can restart the
        // conversion through the receiver.
        PreferenceHelper.putBoolean(conversionParameter.getContext(),
                "smaad_referrer_sending", true);
        String installReferrer = SPConversionInstallReceiver
                .getInstallReferrer(conversionParameter.getContext());
        if (StringUtil.isEmpty(installReferrer)) {
            SmaadLog.debug("not found referrer.");
            return;
        }

        // A referrer without the smaad__ prefix disables conversion rather than leaving it
        // pending.
        if (!installReferrer.startsWith("smaad__")) {
            SmaadLog.debug("referrer is not smaad referrer.");
            SPConversionManager.setDisableConversion(conversionParameter.getContext(), true);
            return ;
        }

        // The conversion is marked launched before the request, so a later referrer broadcast no
        // longer triggers onCreate.
        SPConversionManager.setLaunchedConversion(conversionParameter.getContext(), true);

        Uri.Builder builder = Uri.parse(TrackingUrls.getConversionReferrerUrl()).buildUpon();
        builder.appendQueryParameter("id", installReferrer);
        builder.appendQueryParameter("version", AppType.Advertiser.getVersion());
        builder.appendQueryParameter(TrackingUrls.getDeviceIdKey(),
                DeviceInfo.getAdvertisingId(conversionParameter.getContext()));

        Uri result = TrackingUrls.buildTrackingUri(conversionParameter.getContext(),
                AppType.Advertiser, builder.build().toString());

        HttpRequest request = new HttpRequest(result.toString(),
                TrackingUrls.getHeaders(conversionParameter.getContext()),
                new ReferrerCallback(this, conversionParameter));
        // Calling run directly executes the request on the calling thread, whereas the deeplink
        // and event senders start a new Thread.
        request.run();
    }
}
