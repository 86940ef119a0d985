/*
 * Runs on a worker thread started by TrackingUrls.fetchAdvertisingId. It reads the advertising ID
 * through SafeAdvertisingIdProvider, then posts an AdIdReport holding this task and the ID to the
 * caller's Handler, so the report runs on that Handler's thread.
 */
package jp.ralravex.smaad.tracking;

import android.content.Context;
import android.os.Handler;

import jp.ralravex.smaad.support.adid.SafeAdvertisingIdProvider;

final class AdIdTask implements Runnable {

    final Context context;
    final Handler handler;
    final AdIdCallback callback;

    AdIdTask(Context context, Handler handler, AdIdCallback callback) {
        this.context = context;
        this.handler = handler;
        this.callback = callback;
    }

    public void run() {
        final String advertisingId = SafeAdvertisingIdProvider.getAdvertisingIdSafely(context);
        handler.post(new AdIdReport(this, advertisingId));
    }
}
