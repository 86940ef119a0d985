/*
 * Logs the result of the deeplink token request sent by DeeplinkTokenSender. It writes only debug
 * logs and changes no state.
 */
package jp.ralravex.smaad.advertiser.deeplink;

import java.net.HttpURLConnection;

import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.net.ResponseCallback;
import jp.ralravex.smaad.util.http.HttpResponse;

class DeeplinkCallback implements ResponseCallback {
  final DeeplinkTokenSender sender;

  DeeplinkCallback(DeeplinkTokenSender sender) {
    this.sender = sender;
  }

  @Override
  public void onResponse(HttpResponse response) {
    // A non-200 status produces no log at all.
    if (response.statusCode == HttpURLConnection.HTTP_OK) {
      SmaadLog.debug("conversion success.");
    }
  }

  @Override
  public void onError(Exception e) {
    SmaadLog.debug("conversion failed.");
  }
}
