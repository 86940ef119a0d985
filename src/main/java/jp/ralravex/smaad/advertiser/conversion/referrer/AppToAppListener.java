/*
 * Turns the app-to-app response into persistent flags. HTTP 200 marks the initial conversion
 * ended, while any other status or a request error disables conversion. Either outcome makes
 * checkAfterLaunchConversion reject later runs.
 */
package jp.ralravex.smaad.advertiser.conversion.referrer;

import java.net.HttpURLConnection;

import jp.ralravex.smaad.advertiser.conversion.SPConversionManager;
import jp.ralravex.smaad.advertiser.conversion.model.ConversionParameter;
import jp.ralravex.smaad.util.NumberUtil;
import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.net.ResponseCallback;
import jp.ralravex.smaad.util.http.HttpResponse;

class AppToAppListener implements ResponseCallback {

    final ConversionParameter parameter;

    final AppToAppConversion owner;

    AppToAppListener(AppToAppConversion owner, ConversionParameter conversionParam) {
        this.owner = owner;
        this.parameter = conversionParam;
    }

    @Override
    public void onResponse(HttpResponse httpResponse) {

        if (httpResponse.statusCode == HttpURLConnection.HTTP_OK) {
            SmaadLog.debug("app2app success.");
            // Besides the ended flag, this stores an NTP-based completion date through
            // SPConversionManager.
            SPConversionManager.setEndedInitConversion(this.parameter.getContext(), true);

        } else {

            // Any status other than 200, including redirects such as 302, counts as failure and
            // sets the disable flag.
            SPConversionManager.setDisableConversion(this.parameter.getContext(), true);
            SmaadLog.debug(NumberUtil.concat("failed to app2app [", String.valueOf(httpResponse.statusCode), "]."));
        }
    }

    @Override
    public void onError(Exception e) {
        // Request errors are treated like a failed status, so a network failure after launch also
        // disables conversion.
        SPConversionManager.setDisableConversion(this.parameter.getContext(), true);
        SmaadLog.debugWithException("failed to app2app.", e);
    }
}
