/*
 * Helpers for interstitial display that size a popup image against the screen width and fire
 * impression and click tracking, each on a new thread built from a runnable in this package.
 */
package jp.ralravex.smaad.medium.interstitial.loader;

import android.content.Context;
import android.graphics.Point;

import jp.ralravex.smaad.medium.model.response.Ad;
import jp.ralravex.smaad.util.display.DimensionUtil;

public class AdUtils {

    /**
     * Starts from 332x250 dp and shrinks it when either side is larger than the screen width. Both
     * ratios divide the screen width, and the smaller ratio picks which side is set to that width.
     * Example: a 996x750 base on a 720-pixel-wide screen gives w 0.72 and h 0.96, so x becomes 720
     * and y truncates to 542; the 32 dp margin is then taken off x only.
     */
    public static Point getPopupSize(final Context context) {
        Point imageSize = new Point(DimensionUtil.dpToPx(context, 332), DimensionUtil.dpToPx(context, 250));
        Point screenContentSize = DimensionUtil.getScreenSize(context);
        float w = 1.0f * screenContentSize.x / imageSize.x;
        float h = 1.0f * screenContentSize.x / imageSize.y;
        if (w < 1 || h < 1) {
            if (w < h) {
                imageSize.x = screenContentSize.x;
                imageSize.y *= w;
            } else {
                imageSize.y = screenContentSize.x;
                imageSize.x *= h;
            }
        }

        // 縮小して表示
        imageSize.x -= DimensionUtil.dpToPx(context, 32);
        return imageSize;
    }

    /**
     * Sends the impression request, with the zone id as "zo", on its own thread at minimum
     * priority.
     */
    public static void startImpression(Context context, String zoneId, Ad ad) {
        // インプレッションカウント
        Thread thread = new Thread(new ImpressionRunnable(context, zoneId, ad));
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    /**
     * Runs ClickTrackRunnable on a new thread at default priority, unlike the minimum priority
     * used for impressions.
     */
    public static void startTracking(Context context, String zoneId, Ad ad) {
        // クリックカウント
        Thread thread = new Thread(new ClickTrackRunnable(context, ad));
        thread.start();
    }
}
