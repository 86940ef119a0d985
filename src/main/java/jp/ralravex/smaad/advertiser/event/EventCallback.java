/*
 * Logs the outcome of an event request sent by EventRequestSender, with no retry or state change.
 * A status other than 200 is not logged.
 */
package jp.ralravex.smaad.advertiser.event;

import java.net.HttpURLConnection;

import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.net.ResponseCallback;
import jp.ralravex.smaad.util.http.HttpResponse;

class EventCallback implements ResponseCallback  {
  final EventRequestSender sender;

  EventCallback(EventRequestSender sender) {
    this.sender = sender;
  }

  public void onResponse(HttpResponse response) {
    if (response.statusCode == HttpURLConnection.HTTP_OK) {
      SmaadLog.debug("success to send event.");
    }
  }

  public void onError(Exception e) {
    SmaadLog.debug("failed to send event");
  }
}
