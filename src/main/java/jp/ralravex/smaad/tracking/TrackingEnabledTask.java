/*
 * Worker-thread step of TrackingUrls.fetchTrackingEnabled: reads the advertising ID through
 * SafeAdvertisingIdProvider, then posts a TrackingEnabledReport to the caller's Handler. That
 * report turns the ID into a yes/no answer for the TrackingEnabledCallback on the Handler's
 * thread.
 */
package jp.ralravex.smaad.tracking;

import android.content.Context;
import android.os.Handler;

import jp.ralravex.smaad.support.adid.SafeAdvertisingIdProvider;

final class TrackingEnabledTask implements Runnable {
    final Context context;
    final Handler handler;
    final TrackingEnabledCallback callback;

    TrackingEnabledTask(Context context, Handler handler, TrackingEnabledCallback callback) {
        this.context = context;
        this.handler = handler;
        this.callback = callback;
    }

    public void run() {
        final String advertisingId = SafeAdvertisingIdProvider.getAdvertisingIdSafely(context);
        handler.post(new TrackingEnabledReport(this, advertisingId));
    }
}
