/*
 * Exercises SMNativeAd's static calls on zone 5003 against a local server. The first getAdList
 * call returns null and starts a fetch, and later calls read the list AdListCache keeps in static
 * fields. setUp clears those statics so each test fetches anew. The tests check the FILTER_ bits,
 * the dropping of web ads whose app is installed, getAd's rotation, the impression and click
 * requests, reading the list without a new request, and separate lists per zone.
 */
package jp.ralravex.smaad.medium.nativead.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.ralravex.smaad.TestSupport;
import jp.ralravex.smaad.medium.nativead.SMNativeAd;
import jp.ralravex.smaad.medium.nativead.model.SMNativeAdData;
import jp.ralravex.smaad.util.DeviceInfo;
import standin.StandInServer;

/** Native ads of zone 5003: icon, web banner without content, web rectangle (its ios ad is dropped). */
@RunWith(RobolectricTestRunner.class)
public class NativeAdManagerTest {

    private static final String ZONE = "5003";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Records the requests it receives; TestSupport.awaitRequest and find look them up by path.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // the list is kept for the process: start each test with none
        AdListCache.cachedList = null;
        // The fetch time is reset along with the list.
        AdListCache.cachedTime = 0L;
        server = TestSupport.server();
        TestSupport.installPlayServices();
    }

    @Test
    public void fetchesListThenRotatesImpressesAndClicks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Nothing is cached yet, so the first call returns null and starts the fetch.
        assertNull(SMNativeAd.getAdList(activity, ZONE, SMNativeAd.FILTER_ALL));
        TestSupport.awaitRequest(server, "/ad_api_sdk?");
        TestSupport.await("the ad list", () -> SMNativeAd.getAdList(activity, ZONE, SMNativeAd.FILTER_ALL) != null);
        // Three ads remain once the iOS ad of the zone has been dropped.
        assertEquals(3, SMNativeAd.getAdList(activity, ZONE, SMNativeAd.FILTER_ALL).size());

        SMNativeAdData ad = SMNativeAd.getAd(activity, ZONE, SMNativeAd.FILTER_ALL);
        assertEquals("a5003-1", ad.getAdId());
        // Each getAd call moves on to the next ad in the list.
        assertEquals("a5003-2", SMNativeAd.getAd(activity, ZONE, SMNativeAd.FILTER_ALL).getAdId());

        // The impression goes out as a request to /imp carrying the zone and the ad id as query
        // parameters.
        SMNativeAd.impressionAd(activity, ZONE, ad);
        Uri imp = Uri.parse(TestSupport.awaitRequest(server, "/imp?"));
        assertEquals(ZONE, imp.getQueryParameter("zo"));
        assertEquals("a5003-1", imp.getQueryParameter("ad"));

        // The click starts an ACTION_VIEW activity on an https /redirect URL carrying the ad id
        // and the same device id DeviceInfo.getUuid(activity, true) returns.
        SMNativeAd.clickAd(activity, ad);
        TestSupport.await("the click intent", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        Uri click = intent.getData();
        assertEquals("https", click.getScheme());
        assertEquals("/redirect", click.getPath());
        assertEquals("a5003-1", click.getQueryParameter("ad"));
        assertEquals(DeviceInfo.getUuid(activity, true), click.getQueryParameter("device_id"));
    }

    @Test
    public void filtersByImageBitsAndDropsInstalledWebApps() {
        load();
        assertEquals(List.of("a5003-1"), ids(SMNativeAd.FILTER_HAVE_ICON_IMAGE));
        // The web banner has no content, so only ads 1 and 3 pass.
        assertEquals(List.of("a5003-1", "a5003-3"), ids(SMNativeAd.FILTER_HAVE_CONTENT));
        // Combined bits must all hold: ad 3 has both content and the rectangle image.
        assertEquals(List.of("a5003-3"), ids(SMNativeAd.FILTER_HAVE_CONTENT | SMNativeAd.FILTER_HAVE_RECTANGLE_IMAGE));
        // one image an ad: two image bits keep nothing
        assertEquals(List.of(), ids(SMNativeAd.FILTER_HAVE_BANNER_IMAGE | SMNativeAd.FILTER_HAVE_ICON_IMAGE));

        // the web ad's app installed drops it; an installed app of a non-web ad keeps that ad
        install("jp.example.travel");
        install("jp.example.chat");
        assertEquals(List.of("a5003-1", "a5003-3"), ids(SMNativeAd.FILTER_ALL));
        // The only banner ad was the dropped one, so getAd has nothing to return.
        assertNull(SMNativeAd.getAd(context, ZONE, SMNativeAd.FILTER_HAVE_BANNER_IMAGE));
    }

    @Test
    public void getAdSkipsShownAdsAndStartsOverWhenAllShown() {
        load();
        List<String> picked = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            picked.add(SMNativeAd.getAd(context, ZONE, SMNativeAd.FILTER_ALL).getAdId());
        }
        // Four picks over three ads: once all three have been shown, the fourth call starts over
        // at the first.
        assertEquals(List.of("a5003-1", "a5003-2", "a5003-3", "a5003-1"), picked);
    }

    @Test
    public void listIsReadFromTheCacheFileWhenNoneInMemory() {
        load();
        // Only the in-memory list is cleared; after clearRequests, find shows that the list came
        // back without a new /ad_api_sdk request.
        AdListCache.cachedList = null;
        server.clearRequests();
        assertEquals(3, SMNativeAd.getAdList(context, ZONE, SMNativeAd.FILTER_ALL).size());
        assertNull(TestSupport.find(server, "/ad_api_sdk"));
    }

    @Test
    public void eachZoneGetsItsOwnList() {
        load();
        // Zone 5001's first call starts its own fetch, so its list is polled for.
        TestSupport.await("zone 5001's list", () -> SMNativeAd.getAdList(context, "5001", SMNativeAd.FILTER_ALL) != null);
        SMNativeAdData ad = (SMNativeAdData) SMNativeAd.getAdList(context, "5001", SMNativeAd.FILTER_ALL).get(0);
        assertEquals("a5001-1", ad.getAdId());
        // Zone 5003's list is untouched by fetching zone 5001.
        assertEquals("a5003-1", ids(SMNativeAd.FILTER_ALL).get(0));
    }

    private void load() {
        SMNativeAd.getAdList(context, ZONE, SMNativeAd.FILTER_ALL);
        // Polls the static field directly, so no further getAdList call is made while waiting.
        TestSupport.await("the ad list", () -> AdListCache.cachedList != null);
    }

    private List<String> ids(int filter) {
        List<String> ids = new ArrayList<>();
        for (Object ad : SMNativeAd.getAdList(context, ZONE, filter)) {
            ids.add(((SMNativeAdData) ad).getAdId());
        }
        return ids;
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The shadow package manager now reports this package as installed to the code under test.
        shadowOf(context.getPackageManager()).installPackage(info);
    }
}
