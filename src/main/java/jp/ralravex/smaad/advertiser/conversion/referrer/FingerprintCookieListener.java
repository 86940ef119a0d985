/*
 * Stores the is_site_open result for FingerprintCookieConversion's checkSiteOpen. It sets siteOpen
 * only on HTTP 200, and to true only when the value is exactly 1. Errors are logged and leave the
 * flag unchanged, so the caller falls back to app-to-app.
 */
package jp.ralravex.smaad.advertiser.conversion.referrer;

import java.net.HttpURLConnection;

import jp.ralravex.smaad.advertiser.conversion.model.ConversionParameter;
import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.net.ResponseCallback;
import jp.ralravex.smaad.util.http.HttpResponse;

import org.json.JSONObject;

class FingerprintCookieListener implements ResponseCallback {

    final ConversionParameter parameter;
    final FingerprintCookieConversion owner;

    FingerprintCookieListener(FingerprintCookieConversion owner, ConversionParameter conversionParam) {
        this.owner = owner;
        this.parameter = conversionParam;
    }

    @Override
    public void onResponse(HttpResponse httpResponse) throws Exception {
        if (httpResponse.statusCode == HttpURLConnection.HTTP_OK) {
            String json = httpResponse.readContent("UTF-8");
            // Invalid JSON makes onResponse throw here, before siteOpen is set.
            JSONObject parsedJson = new JSONObject(json);

            boolean isSiteOpen = (parsedJson.optInt("is_site_open") == 1);
            this.parameter.setSiteOpen(isSiteOpen);

            SmaadLog.debug("get is_site_open success.");
        }
    }

    @Override
    public void onError(Exception e) {
        SmaadLog.debugWithException("failed to find tracking way.", e);
    }
}
