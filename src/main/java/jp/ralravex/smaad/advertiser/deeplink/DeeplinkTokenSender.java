/*
 * Sends a deeplink conversion once the advertising ID is available.
 * TrackingUrls.fetchAdvertisingId calls onAdIdReady with the ID, which builds the parameters and
 * runs the request on a new thread, with DeeplinkCallback handling the reply.
 */
package jp.ralravex.smaad.advertiser.deeplink;

import android.app.Activity;

import java.util.HashMap;

import jp.ralravex.smaad.tracking.AdIdCallback;
import jp.ralravex.smaad.tracking.TrackingUrls;
import jp.ralravex.smaad.util.Hasher;
import jp.ralravex.smaad.util.net.HttpRequest;

final class DeeplinkTokenSender implements AdIdCallback {

  final String token;
  final String accountId;
  final String packageName;
  final Activity activity;

  DeeplinkTokenSender(String token, String accountId, String packageName, Activity activity) {
    this.token = token;
    this.accountId = accountId;
    this.packageName = packageName;
    this.activity = activity;
  }

  @Override
  public void onAdIdReady(String adid) {

    String url = TrackingUrls.getConversionDeeplinkUrl();

    // The d value hashes the ad ID, token and account ID joined in that order, so changing the
    // order changes the value the server receives.
    String data = Hasher.hash(adid + token + accountId);
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("id", accountId);
    params.put("token", token);
    params.put("device_id", adid);
    params.put("d", data);
    params.put("app_id", packageName);
    url = TrackingUrls.appendMissingParams(url, params);

    HttpRequest request = new HttpRequest(url, TrackingUrls.getHeaders(activity),
        new DeeplinkCallback(this));
    new Thread(request).start();
  }
}
