/*
 * Tests TrackingUrls' URL helpers under Robolectric so that a real Application and its package
 * info are available. buildTrackingUri is checked for how it reads the caller's key/value arrays
 * and which fixed parameters it appends. appendMissingParams is checked for not overriding keys
 * already in the URL, and toHttpsUrl for changing only the scheme.
 */
package jp.ralravex.smaad.tracking;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackingUrlsTest {

    @Test
    public void buildTrackingUriAppendsCallerParamsInOrderSkippingNullKeysThenFixedOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The expected app_version is read from package info at run time, while the expected
        // version parameter is the literal 1.0.0.
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;

        // Each array is read as key then value: {"k","v"} gives k=v, null and empty arrays add
        // nothing, {"one"} gives one= with an empty value, {null,"skip"} is dropped for its null
        // key, {"n",null} gives n=, and "extra" past the second slot is ignored.
        String uri = TrackingUrls.buildTrackingUri(app, AppType.Advertiser, "https://tr.smaad.net/x?a=1",
                new String[] { "k", "v" }, null, new String[0], new String[] { "one" },
                new String[] { null, "skip" }, new String[] { "n", null }, new String[] { "k3", "v3", "extra" }).toString();

        assertEquals("https://tr.smaad.net/x?a=1&k=v&one=&n=&k3=v3&version=1.0.0&app=" + app.getPackageName()
                + "&app_version=" + version, uri);
    }

    @Test
    public void appendMissingParamsKeepsExistingKeys() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "2");
        params.put("b", "3");

        // a=1 is already in the URL, so the map's a=2 is dropped and only b=3 is appended; a null
        // map leaves the URL unchanged.
        assertEquals("https://tr.smaad.net/x?a=1&b=3", TrackingUrls.appendMissingParams("https://tr.smaad.net/x?a=1", params));
        assertEquals("https://tr.smaad.net/x?a=1", TrackingUrls.appendMissingParams("https://tr.smaad.net/x?a=1", null));
    }

    @Test
    public void toHttpsUrlSwitchesScheme() {
        assertEquals("https://media.smaad.net/p?q=1", TrackingUrls.toHttpsUrl("http://media.smaad.net/p?q=1"));
    }
}
