package jp.ralravex.smaad.medium.interstitial.slide;

import jp.ralravex.smaad.util.SmaadLog;

/**
 * A throwing onClosed is logged and does not propagate out of the posted message.
 */
class ClosedRunnable implements Runnable {
    final CutinBaseView view;

    ClosedRunnable(CutinBaseView view) {
        this.view = view;
    }

    public void run() {
        try {
            this.view.listener.onClosed();
        } catch (Exception e) {
            SmaadLog.errorException(e);
        }
    }
}
