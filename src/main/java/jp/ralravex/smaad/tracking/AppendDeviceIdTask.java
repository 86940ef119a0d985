/*
 * Worker-thread step of TrackingUrls.appendDeviceIdAsync: reads the advertising ID through
 * SafeAdvertisingIdProvider, then posts an AppendDeviceIdReport to the caller's Handler. That
 * report builds the URL and calls the UrlCallback on the Handler's thread.
 */
package jp.ralravex.smaad.tracking;

import android.content.Context;
import android.os.Handler;

import jp.ralravex.smaad.support.adid.SafeAdvertisingIdProvider;

final class AppendDeviceIdTask implements Runnable  {

    final Context context;
    final Handler handler;
    final String url;
    final UrlCallback callback;

    AppendDeviceIdTask(Context context, Handler handler, String url, UrlCallback callback) {
        this.context = context;
        this.handler = handler;
        this.url = url;
        this.callback = callback;
    }

    public void run() {
        final String deviceId = SafeAdvertisingIdProvider.getAdvertisingIdSafely(context);
        handler.post(new AppendDeviceIdReport(this, deviceId));
    }
}
