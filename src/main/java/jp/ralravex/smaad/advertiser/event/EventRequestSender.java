/*
 * Builds and sends an event request once the advertising ID is ready. onAdIdReady collects the
 * event's fields into a parameter map, appends them to the event URL and runs the request on a new
 * thread.
 */
package jp.ralravex.smaad.advertiser.event;

import android.app.Activity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

import jp.ralravex.smaad.tracking.AdIdCallback;
import jp.ralravex.smaad.tracking.TrackingUrls;
import jp.ralravex.smaad.util.net.HttpRequest;

class EventRequestSender implements AdIdCallback {
  final SPEvent event;
  final Activity activity;

  EventRequestSender(SPEvent event, Activity activity) {
    this.event = event;
    this.activity = activity;
  }

  public void onAdIdReady(String adid) {
    HashMap params = new HashMap();

    params.put("event_id", String.valueOf(event.eventId));
    params.put("device_id", adid);
    params.put("app_id", activity.getPackageName());

    // Extra parameters are put after event_id, device_id and app_id, so an extra with one of those
    // keys replaces the built-in value.
    if (event.addParams != null && !event.addParams.isEmpty()) {
      Set<Entry> set = event.addParams.entrySet();
      Iterator iterator = set.iterator();
      while (iterator.hasNext()) {
        Entry entry = (Entry) iterator.next();
        params.put(entry.getKey(), entry.getValue());
      }
    }

    // A null amount leaves the parameter out; an amount of 100.0 is sent as "100.0".
    if (event.amount != null) {
      params.put("amount", String.valueOf(event.amount));
    }

    String url = TrackingUrls.getEventUrl();
    url = TrackingUrls.appendMissingParams(url, params);

    HttpRequest request = new HttpRequest(url, TrackingUrls.getHeaders(activity),
        new EventCallback(this));
    new Thread(request).start();
  }
}
