/*
 * Records the outcome of the connectivity probe in DeviceInfo by writing into a one-element array
 * that the caller shares.
 */
package jp.ralravex.smaad.util;

import jp.ralravex.smaad.util.net.ResponseCallback;
import jp.ralravex.smaad.util.http.HttpResponse;

final class NetworkCheckCallback implements ResponseCallback {
    final boolean[] results;

    NetworkCheckCallback(boolean[] results) {
        this.results = results;
    }

    @Override
    public void onResponse(HttpResponse response) {
        // Any response counts as connected, whatever its status.
        results[0] = true;
    }

    @Override
    public void onError(Exception exception) {
        results[0] = false;
    }
}
