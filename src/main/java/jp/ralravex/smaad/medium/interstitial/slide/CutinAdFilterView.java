package jp.ralravex.smaad.medium.interstitial.slide;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import jp.ralravex.smaad.medium.model.response.Ad;
import jp.ralravex.smaad.medium.model.response.AdResponse;
import jp.ralravex.smaad.util.StringUtil;
import jp.ralravex.smaad.util.preference.PreferenceHelper;

/**
 * Abstract cut-in view that prunes the ad list before display and keeps the ids of ads already
 * shown in preferences across runs, so unseen ads come first.
 */
public abstract class CutinAdFilterView extends CutinBaseView {
    private List shownAdIds = null;
    protected static final Map trackingParams;
    static {
        trackingParams = new LinkedHashMap();
        trackingParams.put("zone_type", "movecutin");
    }

    public CutinAdFilterView(Context ctx, String zoneId, AdResponse adResponse, CutinListener listener) {
        super(ctx, zoneId, adResponse, listener);
    }

    /**
     * The filters run before the empty check so that the check sees the pruned list. A list
     * emptied by filtering reports failure and skips the rest.
     */
    protected void loadAds(int orientation) {
        removeInstalledApps();
        filterByDisplayType();
        if (this.adResponse.getAds().size() == 0) {
            notifyFailed();
        } else {
            moveShownAdsLast();
            startWorkerThread();
            notifyLoaded();
        }
    }

    protected void release() {
        saveShownAdIds();
    }

    private void removeInstalledApps() {
        List list = this.adResponse.getAds();
        List<Ad> removingAds = new ArrayList<>();
        // Only packageName is read from each entry.
        List<ApplicationInfo> installedApps = getContext().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (Ad ad : (List<Ad>) list) {
            // Ads with no app id, or with os type "web" in any case, are never removed for being
            // installed.
            if (!(StringUtil.isEmpty(ad.getAppId()) || "web".equalsIgnoreCase(ad.getOsType()))) {
                for (ApplicationInfo installedApp : installedApps) {
                    if (ad.getAppId().equals(installedApp.packageName)) {
                        removingAds.add(ad);
                        break;
                    }
                }
            }
        }
        // Removal happens after the loop because removing inside a for-each over the same list
        // would throw ConcurrentModificationException.
        for (Ad ad : removingAds) {
            list.remove(ad);
        }
    }

    private void filterByDisplayType() {
        List list = this.adResponse.getAds();
        List<Ad> removeAdList = new ArrayList<>();
        for (Ad ad : (List<Ad>) list) {
            // Zone type "1" keeps only ads exactly 300 wide. Zone type "0" keeps ads shaped like
            // the screen. Any other zone type keeps every ad.
            if ("1".equals(this.adResponse.getSettings().getZoneType())) {
                if (ad.getSizeX() != 300) {
                    removeAdList.add(ad);
                }
            } else if (!"0".equals(this.adResponse.getSettings().getZoneType())) {
                continue;
            } else if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (ad.getSizeX() < ad.getSizeY()) {
                    removeAdList.add(ad);
                }
            } else if (ad.getSizeX() > ad.getSizeY()) {
                removeAdList.add(ad);
            }
        }
        for (Ad ad : removeAdList) {
            list.remove(ad);
        }
    }

    /**
     * Unshown ads go first and shown ads last, each group in its original order. With no stored
     * ids the list is left as is, but shownAdIds still becomes a non-null empty list.
     */
    private void moveShownAdsLast() {
        this.shownAdIds = new ArrayList();
        String shownAdIdStr = PreferenceHelper.getString(getContext(), "movecutin_already_ad_ids", "");
        if (!StringUtil.isEmpty(shownAdIdStr)) {
            // Pattern.quote makes the comma literal. split drops trailing empty strings.
            for (String adId : shownAdIdStr.split(Pattern.quote(","))) {
                this.shownAdIds.add(adId);
            }
            List list = this.adResponse.getAds();
            List unshownAds = new ArrayList();
            List shownAds = new ArrayList();
            for (Ad ad : (List<Ad>) list) {
                if (this.shownAdIds.contains(ad.getAdId())) {
                    shownAds.add(ad);
                } else {
                    unshownAds.add(ad);
                }
            }
            // When every ad has already been shown, the remembered set is cleared so the next save
            // starts a new cycle. The reordering below still runs.
            if (unshownAds.size() == 0) {
                this.shownAdIds.clear();
            }
            list.clear();
            list.addAll(unshownAds);
            list.addAll(shownAds);
        }
    }

    /**
     * Does nothing while shownAdIds is null, so a load that failed before moveShownAdsLast leaves
     * the stored value untouched.
     */
    private void saveShownAdIds() {
        if (this.shownAdIds != null) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < this.shownAdIds.size(); i++) {
                if (i > 0) {
                    b.append(",");
                }
                b.append((String) this.shownAdIds.get(i));
            }
            PreferenceHelper.putString(getContext(), "movecutin_already_ad_ids", b.toString());
        }
    }

    /**
     * Must not run before moveShownAdsLast has created the list. Duplicate ids are ignored.
     */
    protected void addShownAdId(String adId) {
        if (!this.shownAdIds.contains(adId)) {
            this.shownAdIds.add(adId);
        }
    }
}
