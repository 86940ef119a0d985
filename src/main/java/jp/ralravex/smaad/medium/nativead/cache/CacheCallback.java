/*
 * Receives the ad-list HTTP response started by AdListCache.fetchFromServer and, when it is newer
 * than the zone's cache file, parses it and publishes it to both the static in-memory slot and the
 * file. Errors are only logged, so a failed refresh leaves the previous cache in place.
 */
package jp.ralravex.smaad.medium.nativead.cache;

import java.io.File;

import jp.ralravex.smaad.medium.model.response.AdResponse;
import jp.ralravex.smaad.util.FileUtil;
import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.net.ResponseCallback;
import jp.ralravex.smaad.util.http.HttpResponse;

class CacheCallback
    implements ResponseCallback
{

    final AdListCache loader;

    CacheCallback(AdListCache _loader)
    {
        loader = _loader;
    }

    @Override
    public void onResponse(HttpResponse response)
    {
        try
        {
            File cacheFile = loader.cacheFile();
            // response.lastModified is compared with the file time and stored as cachedTime, so
            // it acts as the response timestamp. Older or equal responses are ignored.
            if (!cacheFile.exists() || cacheFile.lastModified() < response.lastModified)
            {
                String json = response.readContent("UTF-8");
                AdResponse list = loader.parse(json);
                // Throwing jumps to the catch below, so unparseable content is stored neither in
                // memory nor on disk.
                if (list == null)
                    throw new Exception("Failed to parse json data.");
                AdListCache.cachedList = list;
                AdListCache.cachedZoneId = loader.zoneId;
                AdListCache.cachedTime = response.lastModified;
                FileUtil.writeText(cacheFile, json, "UTF-8");
                // Setting the file time to the response timestamp makes AdListCache.load's age
                // check and the comparison above use the same clock.
                cacheFile.setLastModified(response.lastModified);
            }
        } catch (Exception e)
        {
            SmaadLog.errorException(e);
        }
    }

    @Override
    public void onError(Exception e)
    {
        SmaadLog.errorException(e);
    }
}
