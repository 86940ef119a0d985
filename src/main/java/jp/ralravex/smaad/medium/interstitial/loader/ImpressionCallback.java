/*
 * Response callback for the impression request; both methods are empty, so the outcome of that
 * request is dropped here.
 */
package jp.ralravex.smaad.medium.interstitial.loader;

import jp.ralravex.smaad.util.net.ResponseCallback;
import jp.ralravex.smaad.util.http.HttpResponse;

class ImpressionCallback implements ResponseCallback {
    final ImpressionRunnable runnable;

    ImpressionCallback(ImpressionRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onResponse(final HttpResponse response) {
    }

    @Override
    public void onError(final Exception e) {
    }
}
