/*
 * Drives ZoneLoader for one zone at a time and records the shared listener's callbacks as loaded,
 * empty or error. load clears the results, constructs a loader and waits for a callback, so each
 * call reports one outcome. cacheZone writes a zone file into the cache directory the loader
 * reads, which lets tests set the rate, day term and count limit of zones the server does not
 * know. The view count and the start of the counting period are checked and moved through
 * SmaadPreference.
 */
package jp.ralravex.smaad.medium.interstitial.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.ralravex.smaad.TestSupport;
import jp.ralravex.smaad.medium.model.response.AdResponse;
import standin.StandInServer;

/** Whether a zone shows (rate, day and count limits) and the zone's 15-minute disk cache. */
@RunWith(RobolectricTestRunner.class)
public class ZoneLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    private final ZoneListener listener = new ZoneListener() {
        public void onLoaded(AdResponse zone) { results.add("loaded"); }
        public void onEmpty() { results.add("empty"); }
        public void onError() { results.add("error"); }
    };

    @Test
    public void rateZeroAndReachedCountLimitShowNothing() throws Exception {
        TestSupport.server();
        // Forcing does not override a rate of 0.
        assertEquals("empty", load("5005", true));   // rate 0, even when forced

        // Rate 100 shows every time. Day term 1 with count limit 2 allows two views per period, so
        // the third load is empty and the stored count is 2.
        cacheZone(context, "5902", 100, 1, 2);   // two views a day
        assertEquals("loaded", load("5902", false));
        assertEquals("loaded", load("5902", false));
        assertEquals("empty", load("5902", false));
        SharedPreferences prefs = context.getSharedPreferences("SmaadPreference", Context.MODE_PRIVATE);
        assertEquals(2, prefs.getInt("interstitial_view_counts", 0));

        // Moving the period start back 24 hours ends the current period. The next load shows again
        // and the count restarts at 1.
        long dayAgo = System.currentTimeMillis() - 24L * 60 * 60 * 1000;
        prefs.edit().putLong("interstitial_start_timestamp", dayAgo).commit();
        assertEquals("loaded", load("5902", false));   // a new day starts a new count
        assertEquals(1, prefs.getInt("interstitial_view_counts", 0));
    }

    @Test
    public void zoneIsReadFromDiskFor15Minutes() throws Exception {
        StandInServer server = TestSupport.server();
        assertEquals("loaded", load("5001", false));
        assertEquals(1, fullRequests(server));
        File cache = new File(context.getCacheDir(), "movecutin_json/5001");
        assertTrue(cache.isFile());

        assertEquals("loaded", load("5001", false));
        // A fresh cache is served from disk, but a background refresh request still goes out.
        // Waiting for two requests makes sure it is recorded before the count.
        TestSupport.await("refresh", () -> server.getRequests().size() == 2);
        assertEquals(1, fullRequests(server));   // only the background refresh went out

        // A file 16 minutes old is past the 15-minute limit, so the next load must fetch the zone
        // in full again.
        cache.setLastModified(System.currentTimeMillis() - 16 * 60 * 1000);
        assertEquals("loaded", load("5001", false));
        assertEquals(2, fullRequests(server));
    }

    private String load(String zone, boolean force) {
        results.clear();
        // Constructing the loader starts the load; no further call is needed before waiting.
        new ZoneLoader(context, zone, "user-1", force, listener);
        TestSupport.await("zone " + zone, () -> !results.isEmpty());
        return results.get(0);
    }

    /** Zone requests that are not the background refresh (which sends only zo and u). */
    private static long fullRequests(StandInServer server) {
        // Full requests carry version=, which the background refresh lacks, so counting them
        // leaves the refresh out.
        return server.getRequests().stream().filter(r -> r.startsWith("/ad_api_sdk?") && r.contains("version=")).count();
    }

    /** Leaves a fresh disk cache file for a zone the server does not know: one panel ad. */
    public static void cacheZone(Context context, String zone, int rate, int dayTerm, int countLimit) throws Exception {
        // The file is named by the zone id inside movecutin_json, the same place where
        // zoneIsReadFromDiskFor15Minutes finds the 5001 cache.
        File dir = new File(context.getCacheDir(), "movecutin_json");
        dir.mkdirs();
        Files.writeString(new File(dir, zone).toPath(), "{\"settings\": {\"zoneId\": \"" + zone
                + "\", \"zoneType\": \"1\", \"viewOption\": \"1\", \"rate\": " + rate + ", \"dayTerm\": " + dayTerm
                + ", \"countLimit\": " + countLimit + "}, \"adList\": [{\"adId\": \"a5001-1\", \"sizeX\": 300, \"sizeY\": 250,"
                + " \"imageUrl\": \"https://media.smaad.net/img/a5001-1.png\", \"imageType\": \"rectangle\","
                + " \"clickUrl\": \"https://tr.smaad.net/redirect?zo=5001&ad=a5001-1\", \"osType\": \"android\"}]}");
    }
}
