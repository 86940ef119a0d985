/*
 * Posted by ImageLoadTask.detach to hand the task's ad to the queue's listener through
 * onAdFallback; any exception is logged, not thrown.
 */
package jp.ralravex.smaad.medium.interstitial.loader;

import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.net.HttpTask;

class FallbackRunnable extends HttpTask {
    final ImageLoadTask task;

    FallbackRunnable(ImageLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.queue.listener.onAdFallback(task.ad);

        } catch (Exception e) {
            SmaadLog.errorException(e);
        }
    }
}
