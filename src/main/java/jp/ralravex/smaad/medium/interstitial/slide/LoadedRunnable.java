package jp.ralravex.smaad.medium.interstitial.slide;

import jp.ralravex.smaad.util.SmaadLog;

/**
 * Exceptions from the listener are logged and swallowed so they don't escape into the handler's
 * message loop.
 */
class LoadedRunnable implements Runnable {
    final CutinBaseView view;

    LoadedRunnable(CutinBaseView view) {
        this.view = view;
    }

    public void run() {
        try {
            this.view.listener.onLoaded();
        } catch (Exception e) {
            SmaadLog.errorException(e);
        }
    }
}
