/*
 * Turns a zone's cached AdResponse into SMNativeAdData lists and picks single ads in rotation.
 * loadAdList goes through AdListCache, drops web ads whose package is installed, then applies the
 * FILTER_* flags; pickAd builds on it and records shown ad IDs as a comma-joined string in
 * preferences under nativead_already_ad_ids. Impressions go straight to ImpressionSender and
 * clicks to a ClickTracker thread.
 */
package jp.ralravex.smaad.medium.nativead.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import jp.ralravex.smaad.medium.model.response.Ad;
import jp.ralravex.smaad.medium.model.response.AdResponse;
import jp.ralravex.smaad.medium.nativead.SMNativeAd;
import jp.ralravex.smaad.medium.nativead.model.SMNativeAdData;
import jp.ralravex.smaad.tracking.ImpressionSender;
import jp.ralravex.smaad.util.StringUtil;
import jp.ralravex.smaad.util.preference.PreferenceHelper;

public class NativeAdManager
{

    protected static final Map impressionParams = new java.util.LinkedHashMap();

    // Rotates through the ads, starting over once every ad has been shown
    public static synchronized SMNativeAdData pickAd(Context context,
            String zoneId,
            int imageTypeFilter)
    {
        List ads = loadAdList(context, zoneId, imageTypeFilter);
        // loadAdList can return null or, after image filtering, an empty list; both mean there is
        // no ad.
        if (ads == null || ads.size() == 0)
            return null;
        List unshownAds = excludeShownAds(context, ads);
        if (unshownAds.size() == 0)
        {
            // Clearing the preference before it is read below makes the next write start a new
            // round holding only this ad's ID.
            unshownAds = ads;
            PreferenceHelper.putString(context, "nativead_already_ad_ids",
                    "");
        }
        // Example: ads [A,B,C] with stored "A" leave [B,C], so B is picked and "A,B" stored; after
        // C the store is "A,B,C", nothing is unshown, the store is cleared, A is picked and "A"
        // stored.
        SMNativeAdData ad = (SMNativeAdData) unshownAds.get(0);
        // The method is synchronized so this read and the append below cannot interleave between
        // two callers and lose an ID.
        String alreadyShownAdIds = PreferenceHelper.getString(context, "nativead_already_ad_ids",
                "");
        if (StringUtil.isEmpty(alreadyShownAdIds))
        {
            PreferenceHelper.putString(context, "nativead_already_ad_ids",
                    ad.getAdId());
        } else
        {
            PreferenceHelper.putString(context, "nativead_already_ad_ids",
                    alreadyShownAdIds + "," + ad.getAdId());
        }
        return ad;
    }

    public static List loadAdList(Context context,
            String zoneId,
            int imageTypeFilter)
    {
        // A null response, whether offline, with no cache yet, or from an unparseable file, ends
        // here with null.
        AdResponse response = (new AdListCache(context, zoneId)).load();
        if (response == null)
            return null;
        List ads = new ArrayList();
        // Each Ad is wrapped in server order, and that order decides which ad pickAd shows first.
        for (Iterator iterator = response.getAds().iterator(); iterator.hasNext(); ads.add(SMNativeAdData.instance((Ad) iterator.next())))
            ;
        ads = filterInstalled(context, ads);
        // Only an empty result after the install filter becomes null; an empty result after image
        // filtering is returned as an empty list.
        if (ads.size() == 0)
        {
            return null;
        } else
        {
            ads = filterByImageType(ads, imageTypeFilter);
            return ads;
        }
    }

    public static void recordImpression(Context context,
            String zoneId,
            String adId)
    {
        ImpressionSender.sendImpression(context, zoneId, adId, impressionParams);
    }

    public static void trackClick(Context context, String clickUrl)
    {
        (new Thread(new ClickTracker(context, clickUrl))).start();
    }

    // Drops web ads whose package is already installed on the device
    private static List filterInstalled(Context context, List ads)
    {
        List filteredAds = new ArrayList();
        // Fetched once per call, so every candidate ad is checked against the same installed list.
        List infos = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        Iterator iterator = ads.iterator();
        do
        {
            if (!iterator.hasNext())
                break;
            SMNativeAdData ad = (SMNativeAdData) iterator.next();
            // An ad is kept without any check unless it has a package ID and an os type of web in
            // any letter case; only those ads are matched against installed package names.
            if (StringUtil.isEmpty(ad.getPackageId()) || !"web".equalsIgnoreCase(ad.getOsType()))
            {
                filteredAds.add(ad);
            } else
            {
                boolean contains = false;
                for (Iterator appIterator = infos.iterator(); appIterator.hasNext();)
                {
                    ApplicationInfo info = (ApplicationInfo) appIterator.next();
                    if (!ad.getPackageId().equals(info.packageName))
                        continue;
                    contains = true;
                    break;
                }

                if (!contains)
                    filteredAds.add(ad);
            }
        } while (true);
        return filteredAds;
    }

    private static List excludeShownAds(Context context, List ads)
    {
        String alreadyShownAdIds = PreferenceHelper.getString(context, "nativead_already_ad_ids",
                "");
        if (StringUtil.isEmpty(alreadyShownAdIds))
        {
            return ads;
        } else
        {
            // split takes a regex, so the comma is quoted; each ad is then compared against every
            // stored ID.
            String shownAdIdArray[] = alreadyShownAdIds.split(Pattern.quote(","));
            List filteredAds = new ArrayList();
            Iterator iterator = ads.iterator();
            do
            {
                if (!iterator.hasNext())
                    break;
                SMNativeAdData ad = (SMNativeAdData) iterator.next();
                boolean isShown = false;
                for (int i = 0; i < shownAdIdArray.length; i++)
                {
                    String shownAdId = shownAdIdArray[i];
                    if (!shownAdId.equals(ad.getAdId()))
                        continue;
                    isShown = true;
                    break;
                }

                if (!isShown)
                    filteredAds.add(ad);
            } while (true);
            return filteredAds;
        }
    }

    private static List filterByImageType(List ads, int imageTypeFilter)
    {
        // FILTER_ALL returns the input list unchanged.
        if (imageTypeFilter == SMNativeAd.FILTER_ALL)
            return ads;
        List filteredAds = new ArrayList();
        Iterator iterator = ads.iterator();
        do
        {
            if (!iterator.hasNext())
                break;
            SMNativeAdData ad = (SMNativeAdData) iterator.next();
            // An ad is skipped as soon as any requested flag is unmet: content must be non-empty,
            // and each image flag needs getImageData to match that type. Because an ad carries one
            // image, a filter of FILTER_HAVE_CONTENT | FILTER_HAVE_BANNER_IMAGE (3) keeps only
            // banner ads with content.
            if ((imageTypeFilter & SMNativeAd.FILTER_HAVE_CONTENT) != 0 && StringUtil.isEmpty(ad.getContent()) || (imageTypeFilter & SMNativeAd.FILTER_HAVE_BANNER_IMAGE) != 0 && ad.getBannerImageData() == null || (imageTypeFilter & SMNativeAd.FILTER_HAVE_RECTANGLE_IMAGE) != 0 && ad.getRectangleImageData() == null || (imageTypeFilter & SMNativeAd.FILTER_HAVE_FULL_PORTRAIT_IMAGE) != 0 && ad.getFullscreenPortraitImageData() == null || (imageTypeFilter & SMNativeAd.FILTER_HAVE_FULL_LANDSCAPE_IMAGE) != 0 && ad.getFullscreenLandscapeImageData() == null || (imageTypeFilter & SMNativeAd.FILTER_HAVE_ICON_IMAGE) != 0 && ad.getIconImageData() == null)
                continue;
            filteredAds.add(ad);
        } while (true);
        return filteredAds;
    }
}
