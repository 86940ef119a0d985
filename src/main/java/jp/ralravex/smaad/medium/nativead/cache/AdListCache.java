/*
 * Serves the ad list for one zone from a single in-memory slot or from a per-zone JSON file,
 * refreshing it in the background once it is older than cacheTtlMillis. load never writes the
 * cache itself; fetchFromServer starts an HTTP thread whose CacheCallback later fills the static
 * fields and rewrites the file, so a fresh result shows up on a later load, not the current one.
 */
package jp.ralravex.smaad.medium.nativead.cache;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

import jp.ralravex.smaad.medium.model.response.AdResponse;
import jp.ralravex.smaad.tracking.AppType;
import jp.ralravex.smaad.tracking.TrackingUrls;
import jp.ralravex.smaad.util.DeviceInfo;
import jp.ralravex.smaad.util.FileUtil;
import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.StringUtil;
import jp.ralravex.smaad.util.net.HttpRequest;

import org.json.JSONObject;

public class AdListCache
{

    /**
     * Static: the list of the zone last fetched, cachedZoneId. Other zones read their cache file.
     */
    static AdResponse cachedList = null;
    static String cachedZoneId = null;
    /**
     * Holds the response timestamp of cachedList rather than the time it was stored, and load
     * measures the list's age from it.
     */
    static long cachedTime = 0L;
    private Context context;
    final String zoneId;
    // 15 minutes
    private static long cacheTtlMillis;

    public AdListCache(Context _context, String _zoneId)
    {
        context = _context;
        zoneId = _zoneId;
    }

    /**
     * Offline returns null even if a cache exists. A stale hit still returns the old list while a
     * refresh runs; with no usable file the result is null until the callback has written one.
     */
    public AdResponse load()
    {
        if (!DeviceInfo.isNetworkConnected(context))
            return null;
        AdResponse list;
        if (cachedList != null && zoneId.equals(cachedZoneId))
        {
            if (System.currentTimeMillis() - cachedTime >= cacheTtlMillis)
                fetchFromServer();
            list = cachedList;
        } else
        {
            File cacheFile = cacheFile();
            if (cacheFile.exists())
            {
                String json = FileUtil.readText(cacheFile, "UTF-8");
                if (!StringUtil.isEmpty(json))
                {
                    if (System.currentTimeMillis() - cacheFile.lastModified() >= cacheTtlMillis)
                        fetchFromServer();
                    // parse can still return null here when the stored JSON lacks ads or settings.
                    return parse(json);
                }
            }
            fetchFromServer();
            list = null;
        }
        return list;
    }

    private void fetchFromServer()
    {
        HashMap params = new HashMap();
        params.put("zo", zoneId);
        params.put("app_version", TrackingUrls.getAppVersion(context));
        params.put("version", AppType.Media.getVersion());
        String url = TrackingUrls.appendMissingParams(TrackingUrls.getMediaSdkAdApiUrl(),
                params);
        (new Thread(new HttpRequest(url,
                null,
                3000,
                3000,
                new CacheCallback(this)))).start();
    }

    /**
     * Returns null instead of throwing on bad JSON or when ads or settings are missing, so callers
     * only need a null check.
     */
    final AdResponse parse(String json)
    {
        try
        {
            JSONObject jsonObj = new JSONObject(json);
            AdResponse list = AdResponse.fromJson(jsonObj);
            if (list == null || list.getAds() == null || list.getSettings() == null)
                return null;
            return list;
        } catch (Exception e)
        {
            SmaadLog.errorException(e);
        }
        return null;
    }

    final File cacheFile()
    {
        File file = FileUtil.getCacheSubdir(context, "nativead_json");
        return new File(file, zoneId);
    }

    static
    {
        cacheTtlMillis = 0xdbba0L;
    }
}
