/*
 * Drives the advertiser-side SPManager and the medium-side SMManager against process-wide
 * settings, then checks the effect through ShadowLog and through files under the app cache
 * directory. The first test switches between the two managers from call to call, so each check
 * shows that both act on one shared setting. It restores logging, capacity and disk caching in a
 * finally block so later tests in the same process start from those values. The second test sizes
 * a disk cache from one measured entry and rewrites a single key into it.
 */
package jp.ralravex.smaad.advertiser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import jp.ralravex.smaad.medium.SMManager;
import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.cache.disk.BitmapDiskCache;
import jp.ralravex.smaad.util.image.ImageLoader;

/** Job 9: the settings of SPManager (advertiser) and SMManager (medium) reach the log and the image disk cache. */
@RunWith(RobolectricTestRunner.class)
public class SPManagerTest {

    /**
     * Creates an empty file at the path the test treats as image cache entry 1. createNewFile must
     * return true, so no earlier entry was left over, and a later exists() of false shows that the
     * setter under test removed it.
     */
    private static File cached(Application app) throws IOException {
        File file = new File(app.getCacheDir(), "smaadimagecache/cache_1");
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        return file;
    }

    @Test
    public void settingsReachLogAndImageDiskCache() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        try {
            SPManager.setOutputLog(false);
            SmaadLog.debug("hidden");
            SMManager.setOutputLog(true);
            SmaadLog.debug("shown");
            // Only the line logged after SMManager.setOutputLog(true) may be recorded. A count of
            // one shows that SPManager's false hid the first line and that both managers switch
            // the same flag.
            assertEquals(1, ShadowLog.getLogsForTag("SmaadSDK").size());

            File file = cached(app);
            SPManager.deleteDiskCache(app);
            assertFalse(file.exists());

            file = cached(app);
            SMManager.setUseDiskCache(app, false);
            assertFalse(file.exists());

            // Disk caching is switched back on first, so that the removal checked next comes from
            // the capacity of zero and not from caching being off.
            SPManager.setUseDiskCache(app, true);
            file = cached(app);
            SMManager.setDiskCacheCapacity(app, 0);
            assertFalse(file.exists());
            // With a capacity of zero nothing is kept, so loading entry 1 must give null.
            assertNull(ImageLoader.loadFromDiskCache(app, 1));
        } finally {
            // process-wide settings: back to the defaults
            SPManager.setOutputLog(true);
            // 52428800 is 50 × 1024 × 1024 bytes, the capacity restored here.
            SPManager.setDiskCacheCapacity(app, 52428800L);
            SPManager.setUseDiskCache(app, true);
        }
    }

    @Test
    public void imageRewrittenUnderOneKeyCountsOnceAgainstTheCapacity() {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // A probe cache with a 16 MiB capacity (1 << 24) measures how many bytes one 64×64
        // ARGB_8888 bitmap takes on disk.
        BitmapDiskCache cache = BitmapDiskCache.create(new File(dir, "probe"), 1 << 24);
        cache.put("a", bitmap, 0);
        long size = cache.getFile("a").length();

        // With an entry size S, size * 5 / 2 is 2.5S. Three puts under "a" would pass that only if
        // each rewrite counted again, so contains("a") checks that the one key is counted once.
        cache = BitmapDiskCache.create(new File(dir, "images"), size * 5 / 2);
        for (int i = 0; i < 3; i++) {
            cache.put("a", bitmap, 0);
        }
        assertTrue(cache.contains("a"));
    }
}
