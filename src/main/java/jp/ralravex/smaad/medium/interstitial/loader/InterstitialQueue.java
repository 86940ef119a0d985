/*
 * Holds one loaded zone response and its ads, and starts image loads whose results reach the
 * AdListener. loadImage sizes each image by zone type and orientation, then hands an ImageLoadTask
 * to ImageLoader; that task posts its outcome onto this object's handler. The handler, listener
 * and zone data are package-visible because ImageLoadTask and LoadResultRunnable read them
 * directly. setOrientation affects loadImage only when called before it.
 */
package jp.ralravex.smaad.medium.interstitial.loader;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;

import jp.ralravex.smaad.medium.model.response.Ad;
import jp.ralravex.smaad.medium.model.response.AdResponse;
import jp.ralravex.smaad.util.NumberUtil;
import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.display.DimensionUtil;
import jp.ralravex.smaad.util.image.ImageLoader;

public class InterstitialQueue {

    /**
     * Created on the thread that builds the queue, so that thread needs a Looper; every load
     * result is posted here.
     */
    Handler handler = new Handler();

    AdListener listener;

    AdResponse zoneData;

    private Context context;

    /**
     * Defaults to landscape; in zone type "0", landscape swaps the screen axes when bounding the
     * image.
     */
    private int orientation = Configuration.ORIENTATION_LANDSCAPE;

    public void setOrientation(final int orientation) {
        this.orientation = orientation;
    }

    public InterstitialQueue(Context context, AdResponse zoneData, AdListener listener) {
        this.context = context;
        this.zoneData = zoneData;
        this.listener = listener;
    }

    /**
     * Only stops ImageLoader's threads; the ads held here are kept.
     */
    public void clearCache() {
        ImageLoader.shutdownThreads();
    }

    public void loadImage(Ad ad) {

        String sourceUrl = "";
        int maxWidth = 0;
        int maxHeight = 0;
        Point screenSize = DimensionUtil.getScreenSize(context);

        // Zone type "1" bounds to the popup size and zone type "0" to 75% of the screen. Any other
        // zone type leaves an empty URL and 0x0 bounds. Example: a 1080x1920 screen with
        // orientation 2 gives 1440x810.
        if ("1".equals(zoneData.getSettings().getZoneType())) {

            sourceUrl = ad.getImageUrl();
            Point popupSize = AdUtils.getPopupSize(context);
            maxWidth = popupSize.x;
            maxHeight = popupSize.y;

        } else if ("0".equals(zoneData.getSettings().getZoneType())) {
            if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                sourceUrl = ad.getImageUrl();
                maxWidth = (int) (screenSize.y * 0.75);
                maxHeight = (int) (screenSize.x * 0.75);
            } else {
                sourceUrl = ad.getImageUrl();
                maxWidth = (int) (screenSize.x * 0.75);
                maxHeight = (int) (screenSize.y * 0.75);
            }
        }

        SmaadLog.debug("loadImage:" + sourceUrl);
        // The cache key is hashOrZero of the URL, the same key InterstitialAd.loadBitmap uses to
        // read the image back; no ImageView is passed.
        ImageLoader.load(
            context, NumberUtil.hashOrZero(sourceUrl), new ImageLoadTask(this, null, sourceUrl, maxWidth, maxHeight, false, ad)
        );
    }

    public int getCount() {
        return zoneData.getAds().size();
    }

    /**
     * Returns null for any index outside 0..count-1 instead of throwing.
     */
    public Ad getAd(int index) {
        if (0 <= index && getCount() > index) {
            return (Ad) zoneData.getAds().get(index);
        }

        return null;
    }

    public void removeAd(Ad ad) {
        zoneData.getAds().remove(ad);
    }

    /**
     * Removes the ad with this id, wherever it stands.
     */
    public void removeAd(String adId) {
        // The loop stops at the first match, so only one ad is removed even if ids repeat.
        for (int i = 0; i < getCount(); i++) {
            if (getAd(i).getAdId().equals(adId)) {
                removeAd(getAd(i));
                return;
            }
        }
    }

}
