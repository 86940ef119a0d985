/*
 * Records the outcome of the fingerprint conversion request in preferences. A 200 marks the
 * initial conversion ended with an NTP-based date, and any other status or an error disables
 * conversion. It runs on the thread FingerprintConversion started for the request.
 */
package jp.ralravex.smaad.advertiser.conversion.referrer;

import java.net.HttpURLConnection;

import jp.ralravex.smaad.advertiser.conversion.SPConversionManager;
import jp.ralravex.smaad.advertiser.conversion.model.ConversionParameter;
import jp.ralravex.smaad.util.NumberUtil;
import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.net.ResponseCallback;
import jp.ralravex.smaad.util.http.HttpResponse;

class FingerprintListener implements ResponseCallback {

    final ConversionParameter parameter;

    final FingerprintConversion owner;

    FingerprintListener(FingerprintConversion owner, ConversionParameter conversionParam) {
        this.owner = owner;
        this.parameter = conversionParam;
    }


    @Override
    public void onResponse(HttpResponse httpResponse) {

        if (httpResponse.statusCode == HttpURLConnection.HTTP_OK) {
            SmaadLog.debug("conversion success.");
            SPConversionManager.setEndedInitConversion(this.parameter.getContext(), true);

        } else {

            // Any status other than 200, including a redirect, counts as failure here.
            SPConversionManager.setDisableConversion(this.parameter.getContext(), true);
            SmaadLog.debug(NumberUtil.concat("failed to fingerprint conversion[", String.valueOf(httpResponse.statusCode), "]."));
        }
    }

    @Override
    public void onError(Exception e) {
        // A request error disables conversion the same way a failed status does, so later runs
        // stop at checkAfterLaunchConversion.
        SPConversionManager.setDisableConversion(this.parameter.getContext(), true);
        SmaadLog.debugWithException("failed to fingerprint conversion.", e);
    }
}
