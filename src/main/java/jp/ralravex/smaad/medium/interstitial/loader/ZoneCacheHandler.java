/*
 * Callback for the background refresh ZoneLoader starts after serving cached zone data: it
 * rewrites the cache file when the server copy is newer, without notifying the listener or
 * changing the loader's in-memory data.
 */
package jp.ralravex.smaad.medium.interstitial.loader;

import android.util.Log;

import java.io.File;

import jp.ralravex.smaad.medium.model.response.AdResponse;
import jp.ralravex.smaad.util.FileUtil;
import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.net.ResponseCallback;
import jp.ralravex.smaad.util.http.HttpResponse;

import org.json.JSONObject;

class ZoneCacheHandler implements ResponseCallback {
    final ZoneLoader loader;

    ZoneCacheHandler(ZoneLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onResponse(final HttpResponse response) {
        try {
            File cache = loader.getCacheFile();

            // File.lastModified is 0 for a missing file, so any positive server time then writes
            // it; an equal or older time skips parsing entirely.
            if (cache.lastModified() < response.lastModified) {
                String json = response.readContent("UTF-8");
                JSONObject jo = new JSONObject(json);
                AdResponse zone = AdResponse.fromJson(jo);
                // Validated before writing, so an unparsable response cannot replace the cached
                // copy.
                if (zone == null || zone.getAds() == null || zone.getSettings() == null) {
                    throw new Exception("failed to parse json data.");
                }
                FileUtil.writeText(cache, json, "UTF-8");
                // The file time becomes the server's time, which loadZone later compares against
                // its 15-minute TTL.
                cache.setLastModified(response.lastModified);
            }

        } catch (Exception e) {
            Log.e("SmaAD", String.valueOf(e.getMessage()));
            SmaadLog.errorException(e);
        }
    }

    @Override
    public void onError(final Exception e) {
        SmaadLog.errorException(e);
    }
}
