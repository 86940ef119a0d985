/*
 * Posted by ZoneLoader.notifyError to call the loader's listener's onError on the handler's
 * thread; the listener is read at run time, and any exception, including one after destroy nulled
 * it, is logged.
 */
package jp.ralravex.smaad.medium.interstitial.loader;

import jp.ralravex.smaad.util.SmaadLog;

class ZoneErrorRunnable implements Runnable {
    final ZoneLoader loader;

    ZoneErrorRunnable(ZoneLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        try {
            loader.listener.onError();

        } catch (Exception e) {
            SmaadLog.errorException(e);
        }
    }
}
