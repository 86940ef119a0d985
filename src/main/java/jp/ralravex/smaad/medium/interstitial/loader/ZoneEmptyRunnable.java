/*
 * Posted by ZoneLoader.notifyEmpty to call the loader's listener's onEmpty on the handler's
 * thread; the listener is read at run time, and any exception, including one after destroy nulled
 * it, is logged.
 */
package jp.ralravex.smaad.medium.interstitial.loader;

import jp.ralravex.smaad.util.SmaadLog;

class ZoneEmptyRunnable implements Runnable {
    final ZoneLoader loader;

    ZoneEmptyRunnable(ZoneLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        try {
            loader.listener.onEmpty();

        } catch (Exception e) {
            SmaadLog.errorException(e);
        }
    }
}
