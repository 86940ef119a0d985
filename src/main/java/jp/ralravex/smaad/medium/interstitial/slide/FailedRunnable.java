package jp.ralravex.smaad.medium.interstitial.slide;

import jp.ralravex.smaad.util.SmaadLog;

/**
 * Exceptions from onFailed are logged here rather than propagated through the Handler.
 */
class FailedRunnable implements Runnable {
    final CutinBaseView view;

    FailedRunnable(CutinBaseView view) {
        this.view = view;
    }

    public void run() {
        try {
            this.view.listener.onFailed();
        } catch (Exception e) {
            SmaadLog.errorException(e);
        }
    }
}
