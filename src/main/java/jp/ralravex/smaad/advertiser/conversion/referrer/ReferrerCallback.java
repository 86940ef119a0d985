/*
 * Handles the result of the HTTP request sent for a referrer conversion and records it through
 * SPConversionManager, using the context held by the conversion parameter. A 200 response marks
 * the initial conversion as ended. Any other status, or a transport error, sets the
 * disable-conversion flag instead.
 */
package jp.ralravex.smaad.advertiser.conversion.referrer;

import java.net.HttpURLConnection;

import jp.ralravex.smaad.advertiser.conversion.SPConversionManager;
import jp.ralravex.smaad.advertiser.conversion.model.ConversionParameter;
import jp.ralravex.smaad.util.NumberUtil;
import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.net.ResponseCallback;
import jp.ralravex.smaad.util.http.HttpResponse;

class ReferrerCallback implements ResponseCallback {
    final ReferrerConversion sender;

    final ConversionParameter parameter;

    ReferrerCallback(ReferrerConversion sender, ConversionParameter conversionParam) {
        this.sender = sender;
        this.parameter = conversionParam;
    }

    @Override
    public void onResponse(HttpResponse response) {
        if (response.statusCode == HttpURLConnection.HTTP_OK) {
            SmaadLog.debug("conversion success.");
            SPConversionManager.setEndedInitConversion(parameter.getContext(), true);
        } else {
            // Any status other than 200, including other 2xx codes, counts as a failure and sets
            // the disable flag.
            SPConversionManager.setDisableConversion(parameter.getContext(), true);
            SmaadLog.debug(NumberUtil.concat("failed to referrer conversion[",
                    String.valueOf(response.statusCode), "]."));
        }
    }

    @Override
    public void onError(Exception e) {
        // An exception takes the same path as a non-200 status.
        SPConversionManager.setDisableConversion(parameter.getContext(), true);
        SmaadLog.errorException("failed to referrer conversion.", e);
    }
}
