/*
 * Loads one zone's ad response for a user, decides whether it should be shown, and reports through
 * ZoneListener. The constructor starts loading at once. With no network it fails; a disk cache
 * younger than CACHE_TTL is parsed and then refreshed in the background by ZoneCacheHandler;
 * otherwise a request is sent on a new thread and ZoneResponseHandler hands the body to parseZone.
 * parseZone applies the show rate and the view limits kept in preferences, then notifies loaded,
 * empty or error. Results are posted to a handler made on the constructing thread, and destroy
 * stops later notifications.
 */
package jp.ralravex.smaad.medium.interstitial.loader;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import jp.ralravex.smaad.medium.model.response.AdResponse;
import jp.ralravex.smaad.tracking.AppType;
import jp.ralravex.smaad.tracking.TrackingUrls;
import jp.ralravex.smaad.util.DeviceInfo;
import jp.ralravex.smaad.util.FileUtil;
import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.StringUtil;
import jp.ralravex.smaad.util.net.HttpRequest;
import jp.ralravex.smaad.util.preference.PreferenceHelper;

import org.json.JSONObject;

public class ZoneLoader {

    Handler handler;

    ZoneListener listener;

    private Context context;

    private AdResponse zoneData = null;

    private String userId;

    private String zoneKey = null;

    private long timestamp = 0;

    private boolean destroyed = false;

    private boolean forceShow = false;

    /**
     * 15 minutes in milliseconds (900000), compared against both the in-memory timestamp and the
     * cache file's time.
     */
    private static long CACHE_TTL = 1000 * 60 * 15;

    public ZoneLoader(Context context, String zoneKey, final String userId, boolean forceShow, ZoneListener listener) {
        this.context = context;
        this.zoneKey = zoneKey;
        this.userId = userId;
        this.forceShow = forceShow;
        this.listener = listener;
        this.handler = new Handler();

        loadZone();
    }

    private void loadZone() {

        if (!DeviceInfo.isNetworkConnected(context)) {
            if (listener != null) {
                // Called directly rather than posted, so it runs inside the constructor on the
                // caller's thread.
                listener.onError();
            }
            return;
        }

        // 15分以内ならそのまま返す
        if (zoneData != null && CACHE_TTL > (System.currentTimeMillis() - timestamp)) {
            loadZoneRefresh();
            notifyLoaded(zoneData);
            return;
        }

        // 15分以内ならキャッシュをそのまま返す
        File cache = getCacheFile();
        // The file's time is the server's Last-Modified set by parseZone or ZoneCacheHandler, not
        // when it was written, so a response last modified 20 minutes ago counts as stale at once.
        if (cache.exists() && CACHE_TTL > (System.currentTimeMillis() - cache.lastModified())) {
            String json = FileUtil.readText(cache, "UTF-8");
            // An empty file falls through to a network request.
            if (!StringUtil.isEmpty(json)) {
                // 0 leaves the cache file, zoneData and timestamp untouched; the refresh that
                // follows only updates the file for the next load.
                parseZone(json, 0);
                loadZoneRefresh();
                return;
            }
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("u", userId);
        params.put("zo", zoneKey);
        params.put("app_version", TrackingUrls.getAppVersion(context));
        params.put("version", AppType.Media.getVersion());

        String url = TrackingUrls.getMediaSdkAdApiUrl();
        url = TrackingUrls.appendMissingParams(url, params);
        // The request runs on its own thread, and its result returns through ZoneResponseHandler.
        new Thread(new HttpRequest(url, null, 3000, 3000, new ZoneResponseHandler(this))).start();
    }

    /**
     * Sends only the zone key and user id, without the version parameters; its response goes to
     * ZoneCacheHandler, which only updates the cache file.
     */
    private void loadZoneRefresh() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("zo", zoneKey);
        params.put("u", userId);
        String url = TrackingUrls.getMediaSdkAdApiUrl();
        url = TrackingUrls.appendMissingParams(url, params);
        new Thread(new HttpRequest(url, null, 3000, 3000, new ZoneCacheHandler(this))).start();
    }

    /**
     * Runs on the constructing thread for cached data and on the request thread for network data.
     * A lastModified above 0 stores the JSON as the cache, with the server's time as the file
     * time, and keeps the zone in memory; 0 or less leaves cache and memory untouched. Parse
     * failures and missing ads or settings end in notifyError.
     */
    final void parseZone(final String json, final long lastModified) {
        try {
            JSONObject jo = new JSONObject(json);
            AdResponse zone = AdResponse.fromJson(jo);
            if (zone == null || zone.getAds() == null || zone.getSettings() == null) {
                throw new Exception("failed to parse json data.");
            }

            SmaadLog.info("Success to load zone data. test_mode:" + zone.getSettings().isTest() + " rate:" + zone.getSettings()
                                                                                                                       .getRate());

            if (lastModified > 0) {
                File cache = getCacheFile();
                FileUtil.writeText(cache, json, "UTF-8");
                cache.setLastModified(lastModified);
                zoneData = zone;
                timestamp = lastModified;
            }

            if (shouldShow(zone)) {
                notifyLoaded(zone);

            } else {
                notifyEmpty();
            }
        } catch (Exception e) {
            SmaadLog.errorException(e);
            notifyError();
        }
    }

    /**
     * forceShow skips only the random draw; a rate of 0 or less and the view limits still apply.
     * The draw is 0 to 99, so with rate 30 the draws 0..29 pass, about 30% of loads, and a rate of
     * 100 or more always passes.
     */
    private boolean shouldShow(AdResponse zone) {
        if (zone.getSettings().getRate() <= 0) {
            return false;
        }

        // 強制表示でなく100%未満の場合は、確率で判定
        if (!forceShow && zone.getSettings().getRate() < 100 && (int) (Math.random() * 100) >= zone.getSettings().getRate()) {
            return false;
        }

        // Limits are checked last, so only zones that passed the draw count as a view.
        if (!checkLimits(zone)) {
            SmaadLog.debug("limit counts over");
            return false;
        }

        return true;
    }

    /**
     * Counts views in a window of limitDays days kept under fixed preference keys, so every zone
     * shares one counter, and the count grows when a zone is judged showable, before anything is
     * displayed. Example with 1 day and a limit of 3: the first call starts the window at count 1,
     * the next two raise it to 3, and a fourth within 24 hours sees 3 >= 3 and is refused.
     */
    private boolean checkLimits(AdResponse zone) {
        // 制限設定がなければそのまま返す
        int limitDays = zone.getSettings().getDayTerm();
        int limitCount = zone.getSettings().getCountLimit();
        if (limitDays == 0 || limitCount == 0) {
            return true;
        }

        // 表示回数を更新
        long currentMillis = System.currentTimeMillis();
        long startTimestamp = PreferenceHelper.getLong(context, "interstitial_start_timestamp", 0);
        // 1000L makes the product a long, so large day terms do not overflow int.
        if (startTimestamp == 0 || (currentMillis - startTimestamp) >= (limitDays * 1000L * 60 * 60 * 24)) {
            PreferenceHelper.putLong(context, "interstitial_start_timestamp", currentMillis); // 保存するのは現在時刻
            PreferenceHelper.putInt(context, "interstitial_view_counts", 1); // 表示回数=1
            return true;
        }

        // 上限回数に達しているか
        int viewCounts = PreferenceHelper.getInt(context, "interstitial_view_counts", 0);
        if (limitCount <= viewCounts) {
            return false;
        }

        PreferenceHelper.putInt(context, "interstitial_view_counts", (viewCounts + 1));
        return true;
    }

    /**
     * Synchronized with destroy, so a notification is either posted before the references are
     * cleared or skipped; the callback then runs on the handler's Looper thread.
     */
    private synchronized void notifyLoaded(final AdResponse zone) {
        if (destroyed) {
            return;
        }

        if (listener != null) {
            handler.post(new ZoneLoadedRunnable(this, zone));
        }
    }

    private synchronized void notifyEmpty() {
        if (destroyed) {
            return;
        }

        if (listener != null) {
            handler.post(new ZoneEmptyRunnable(this));
        }
    }

    final synchronized void notifyError() {
        if (destroyed) {
            return;
        }

        if (listener != null) {
            handler.post(new ZoneErrorRunnable(this));
        }
    }

    /**
     * One file per zone key in a cache subdirectory, shared by loadZone, parseZone and
     * ZoneCacheHandler.
     */
    final File getCacheFile() {
        File cacheSubdir = FileUtil.getCacheSubdir(context, "movecutin_json");
        return new File(cacheSubdir, zoneKey);
    }

    /**
     * Repeated calls return early. Runnables already posted still run and read listener, now null;
     * their exceptions are logged.
     */
    public synchronized void destroy() {
        if (destroyed) {
            return;
        }

        // release references
        destroyed = true;
        context = null;
        listener = null;
        handler = null;
    }
}
