/*
 * Delivers one image load's outcome on the queue's handler: a loaded image becomes an
 * InterstitialAd sent to onAdReady, and a failed one returns the original ad through onAdFallback.
 */
package jp.ralravex.smaad.medium.interstitial.loader;

import jp.ralravex.smaad.medium.interstitial.model.InterstitialAd;
import jp.ralravex.smaad.medium.model.AdFormat;
import jp.ralravex.smaad.util.SmaadLog;

class LoadResultRunnable implements Runnable {
    final ImageLoadTask task;
    final boolean loaded;

    LoadResultRunnable(final ImageLoadTask task, final boolean loaded) {
        this.task = task;
        this.loaded = loaded;
    }

    @Override
    public void run() {
        try {
            if (loaded) {
                // Copies the ad id and image URL, the zone's id, and the creative format parsed
                // from the ad's image type label.
                InterstitialAd interstitialAd = new InterstitialAd();
                interstitialAd.setAdId(task.ad.getAdId());
                interstitialAd.setImageUrl(task.ad.getImageUrl());
                interstitialAd.setZoneId(task.queue.zoneData.getSettings().getZoneId());
                interstitialAd.setCreative(AdFormat.fromLabel(task.ad.getImageType()));
                task.queue.listener.onAdReady(interstitialAd);

            } else {
                task.queue.listener.onAdFallback(task.ad);
            }
        } catch (Exception e) {
            // Exceptions from building the ad or from the listener are logged and swallowed, so
            // they do not escape into the handler's thread.
            SmaadLog.errorException(e);
        }
    }
}
