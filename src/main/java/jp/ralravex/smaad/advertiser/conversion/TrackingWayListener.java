/*
 * Callback for the tracking way request. On HTTP 200 it parses the body as JSON and stores the
 * resulting TrackingWay in the shared ConversionParameter, which SPConversionManager.conversion
 * reads next. Any other status leaves the tracking way unchanged, and request errors are only
 * logged.
 */
package jp.ralravex.smaad.advertiser.conversion;

import java.net.HttpURLConnection;

import jp.ralravex.smaad.advertiser.conversion.model.ConversionParameter;
import jp.ralravex.smaad.advertiser.conversion.model.TrackingWayResponse;
import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.net.ResponseCallback;
import jp.ralravex.smaad.util.http.HttpResponse;

import org.json.JSONObject;

final class TrackingWayListener implements ResponseCallback {

    final ConversionParameter parameter;

    TrackingWayListener(ConversionParameter conversionParam) {
        this.parameter = conversionParam;
    }

    @Override
    public void onResponse(HttpResponse httpResponse) throws Exception {
        if (httpResponse.statusCode == HttpURLConnection.HTTP_OK) {
            String json = httpResponse.readContent("UTF-8");
            // A body that is not valid JSON makes onResponse throw here, before the tracking way
            // is set.
            JSONObject parsedJson = new JSONObject(json);

            TrackingWayResponse response = TrackingWayResponse.fromJson(parsedJson);
            this.parameter.setTrackingWay(response.getTrackingWay());

            SmaadLog.debug("get tracking way success.");
        }
    }

    @Override
    public void onError(Exception e) {
        SmaadLog.debugWithException("failed to find tracking way.", e);
    }
}
