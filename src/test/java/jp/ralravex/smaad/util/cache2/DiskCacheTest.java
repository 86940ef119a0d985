/*
 * Checks that DeviceInfo.getUuid persists its uuid through DiskCache to a file whose text does not
 * hold the uuid in plain form. It then checks that DiskCache reads the same uuid back from that
 * file once its static in-memory state has been cleared by reflection.
 */
package jp.ralravex.smaad.util.cache2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import jp.ralravex.smaad.util.DeviceInfo;
import jp.ralravex.smaad.util.FileUtil;
import jp.ralravex.smaad.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiskCacheTest {

    @Test
    public void uuidIsStoredEncryptedAndReadBackFromDisk() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Clears static state left by earlier tests in the same JVM, so this run starts with an
        // empty cache.
        resetDiskCache();

        String uuid = DeviceInfo.getUuid(context, false);
        assertFalse(StringUtil.isEmpty(uuid));

        // The file sits in a "Universally" folder under the app's files dir, named by the decimal
        // String.hashCode of the key "uuid".
        File file = new File(new File(context.getFilesDir(), "Universally"), String.valueOf("uuid".hashCode()));
        String onDisk = FileUtil.readText(file, "UTF-8");
        assertFalse(StringUtil.isEmpty(onDisk));
        // The uuid must not appear as plain text inside the stored content.
        assertFalse(onDisk.contains(uuid));

        // A fresh DiskCache has nothing in memory, so the value can only come from the file.
        resetDiskCache();
        assertEquals(uuid, DiskCache.get(context, "uuid"));
    }

    /**
     * Reaches DiskCache's private static fields; get(null) works only because they are static, and
     * each must be a Map or a Collection or the cast fails.
     */
    private static void resetDiskCache() throws Exception {
        for (String name : new String[] { "memoryCache", "directories" }) {
            Field field = DiskCache.class.getDeclaredField(name);
            field.setAccessible(true);
            Object value = field.get(null);
            if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else {
                ((Collection<?>) value).clear();
            }
        }
    }
}
