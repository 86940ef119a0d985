/*
 * Posted by ZoneLoader.notifyLoaded to pass the parsed zone to onLoaded on the handler's thread;
 * the zone is captured at posting, the listener is read at run time, and exceptions are logged.
 */
package jp.ralravex.smaad.medium.interstitial.loader;

import jp.ralravex.smaad.medium.model.response.AdResponse;
import jp.ralravex.smaad.util.SmaadLog;

class ZoneLoadedRunnable implements Runnable {
    final ZoneLoader loader;
    final AdResponse zone;

    ZoneLoadedRunnable(ZoneLoader loader, final AdResponse zone) {
        this.loader = loader;
        this.zone = zone;
    }

    @Override
    public void run() {
        try {
            loader.listener.onLoaded(zone);

        } catch (Exception e) {
            SmaadLog.errorException(e);
        }
    }
}
