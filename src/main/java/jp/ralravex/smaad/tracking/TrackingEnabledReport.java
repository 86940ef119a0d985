/*
 * Runs on the Handler's thread and reports tracking as enabled when StringUtil.isEmpty finds the
 * advertising ID not empty.
 */
package jp.ralravex.smaad.tracking;

import jp.ralravex.smaad.util.StringUtil;

class TrackingEnabledReport implements Runnable {

    final TrackingEnabledTask owner;
    final String result;

    TrackingEnabledReport(TrackingEnabledTask task, String result) {
        this.owner = task;
        this.result = result;
    }

    public void run() {
        owner.callback.onTrackingChecked(!StringUtil.isEmpty(result));
    }
}
