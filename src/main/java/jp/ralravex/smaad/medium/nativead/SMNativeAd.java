/*
 * Gives apps a static entry point to native ads, with every method forwarding to NativeAdManager,
 * which loads the per-zone ad list, rotates picks, sends impressions and starts click tracking.
 * The IMAGE_TYPE_* codes are what SMNativeAdImageData.getImageType reports, and the FILTER_*
 * values are bit flags that callers OR together for getAd and getAdList.
 */
package jp.ralravex.smaad.medium.nativead;

import android.content.Context;

import java.util.List;

import jp.ralravex.smaad.medium.nativead.cache.NativeAdManager;
import jp.ralravex.smaad.medium.nativead.model.SMNativeAdData;
import jp.ralravex.smaad.util.SAINoProguard;

public class SMNativeAd implements SAINoProguard
{
    public static final int IMAGE_TYPE_ICON = 1;
    public static final int IMAGE_TYPE_BANNER = 2;
    public static final int IMAGE_TYPE_RECTANGLE = 3;
    public static final int IMAGE_TYPE_FULL_PORTRAIT = 4;
    public static final int IMAGE_TYPE_FULL_LANDSCAPE = 5;

    /**
     * FILTER_ALL is zero, so it sets no flag and turns filtering off; the others are distinct
     * powers of two, so for example FILTER_HAVE_CONTENT | FILTER_HAVE_ICON_IMAGE is 33 and
     * requires both non-empty content and an icon image.
     */
    public static final int FILTER_ALL = 0;
    public static final int FILTER_HAVE_CONTENT = 1;
    public static final int FILTER_HAVE_BANNER_IMAGE = 2;
    public static final int FILTER_HAVE_RECTANGLE_IMAGE = 4;
    public static final int FILTER_HAVE_FULL_PORTRAIT_IMAGE = 8;
    public static final int FILTER_HAVE_FULL_LANDSCAPE_IMAGE = 16;
    public static final int FILTER_HAVE_ICON_IMAGE = 32;

    public static SMNativeAdData getAd(Context context,
            String zoneId,
            int filterType)
    {
        return NativeAdManager.pickAd(context, zoneId, filterType);
    }

    /**
     * Returns null when offline, when nothing is cached yet, or when every ad is dropped as
     * installed; an image filter that matches nothing gives an empty list instead.
     */
    public static List getAdList(Context context, String zoneId, int filterType)
    {
        return NativeAdManager.loadAdList(context, zoneId, filterType);
    }

    public static void impressionAd(Context context,
            String zoneId,
            SMNativeAdData adData)
    {
        NativeAdManager.recordImpression(context, zoneId, adData.getAdId());
    }

    public static void impressionAd(Context context,
            String zoneId,
            String adId)
    {
        NativeAdManager.recordImpression(context, zoneId, adId);
    }

    public static void clickAd(Context context, SMNativeAdData adData)
    {
        NativeAdManager.trackClick(context, adData.getClickUrl());
    }

    public static void clickAd(Context context, String clickUrl)
    {
        NativeAdManager.trackClick(context, clickUrl);
    }
}
