/*
 * Receives the result of ImpressionTask's HTTP request. A response records an executeImpression
 * lap on the task's StopWatch, and an error is dropped without any action.
 */
package jp.ralravex.smaad.tracking;

import jp.ralravex.smaad.util.StopWatch;
import jp.ralravex.smaad.util.net.ResponseCallback;
import jp.ralravex.smaad.util.http.HttpResponse;

class ImpressionHttpCallback implements ResponseCallback {
    final ImpressionTask owner;
    final StopWatch tracker;

    ImpressionHttpCallback(ImpressionTask task, StopWatch tracker) {
        this.owner = task;
        this.tracker = tracker;
    }

    @Override
    public void onResponse(HttpResponse res) {
        tracker.lap("executeImpression");
    }

    @Override
    public void onError(Exception e) {
    }
}
