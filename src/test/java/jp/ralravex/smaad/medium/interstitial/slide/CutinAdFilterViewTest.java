/*
 * Checks, under Robolectric, how the two cut-in views trim and reorder the AdResponse they are
 * given. The constructors of SlideCutinPanel and SlideCutinView change the response's ad list in
 * place, so each test builds a zone, constructs a view and reads the ids back from the same
 * response. The first test installs a package through the shadow package manager to feed the
 * installed-app rule. The second seeds the shared-preferences list of already-shown ids and reads
 * it again after destroy. Listener callbacks only arrive once the main looper is idled, so the
 * test idles it before checking the recorded events.
 */
package jp.ralravex.smaad.medium.interstitial.slide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import jp.ralravex.smaad.medium.model.response.Ad;
import jp.ralravex.smaad.medium.model.response.AdResponse;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad list a cut-in view starts from: filters, then unseen ads before seen ones. */
@RunWith(RobolectricTestRunner.class)
public class CutinAdFilterViewTest {

    /**
     * The Robolectric application; both the package manager and the shared preferences used below
     * come from it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Callback names in arrival order, so a single toString comparison checks both how many
     * callbacks came and their order.
     */
    private final List<String> events = new ArrayList<>();
    private final CutinListener listener = new CutinListener() {
        public void onClosed() { events.add("closed"); }
        public void onFailed() { events.add("failed"); }
        public void onLoaded() { events.add("loaded"); }
    };

    @Test
    public void dropsInstalledAppsAndAdsOfTheWrongShape() throws Exception {
        // A package the shadow package manager reports as installed, so the panel's installed-app
        // rule has something to drop.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "jp.example.installed";
        shadowOf(context.getPackageManager()).installPackage(installed);

        // panel (zone type 1): only 300 wide, installed apps out unless the ad is for the web
        AdResponse panel = zone("1", "a1 jp.example.installed android 300 250", "a2 jp.example.installed web 300 250",
                "a3 - android 320 50", "a4 jp.example.other android 300 250");
        // Only the constructor's side effect on panel matters. a1 goes (installed, android), a2
        // stays (installed but web), a3 goes (320 wide, not 300) and a4 stays (android, but its
        // app is not installed).
        new SlideCutinPanel(context, "9", panel, listener);
        assertEquals("[a2, a4]", ids(panel));

        // fullscreen (zone type 0) in portrait: no landscape ads
        AdResponse full = zone("0", "f1 - web 640 960", "f2 - web 960 640", "f3 - web 640 960");
        // f2 is 960 wide by 640 high, wider than tall, so it is the one landscape ad removed; the
        // relative order of f1 and f3 is kept.
        new SlideCutinView(context, "9", full, listener);
        assertEquals("[f1, f3]", ids(full));

        // Each of the two constructions above posted its onLoaded to the main looper; idling runs
        // both.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded, loaded]", events.toString());
        // b1 is only 320 wide, so nothing survives the panel's filter, and the failure arrives as
        // the third event.
        new SlideCutinPanel(context, "9", zone("1", "b1 - web 320 50"), listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failed", events.get(2));
    }

    @Test
    public void seenAdsGoLastUntilAllAreSeen() throws Exception {
        // x9 is not an ad of this zone; it shows that ids of other ads are kept in the stored
        // list.
        putShown("a1,x9");
        AdResponse zone = zone("1", "a1 - web 300 250", "a2 - web 300 250", "a3 - web 300 250");
        SlideCutinPanel panel = new SlideCutinPanel(context, "9", zone, listener);
        // a1 is already seen, so it moves after the unseen a2 and a3, which keep their response
        // order.
        assertEquals("[a2, a3, a1]", ids(zone));
        panel.destroy();
        // After destroy the stored string is unchanged, including x9.
        assertEquals("a1,x9", getShown());

        putShown("a3,a1,a2");   // all seen: order kept, a new round starts
        zone = zone("1", "a1 - web 300 250", "a2 - web 300 250", "a3 - web 300 250");
        new SlideCutinPanel(context, "9", zone, listener).destroy();
        // The response order a1, a2, a3 is kept, not the stored order a3, a1, a2.
        assertEquals("[a1, a2, a3]", ids(zone));
        // The stored list is reset to an empty string rather than removed, since getShown returns
        // null only for a missing key.
        assertEquals("", getShown());
    }

    /** Ads as "id appId(- for none) osType width height". */
    private static AdResponse zone(String zoneType, String... ads) throws Exception {
        JSONArray list = new JSONArray();
        for (String ad : ads) {
            String[] f = ad.split(" ");
            // A "-" in the spec becomes an empty appId, the form the filters treat as an ad with
            // no app.
            list.put(new JSONObject().put("adId", f[0]).put("appId", f[1].equals("-") ? "" : f[1]).put("osType", f[2])
                    .put("sizeX", Integer.parseInt(f[3])).put("sizeY", Integer.parseInt(f[4])));
        }
        // zoneType goes under settings; it chooses the filter rules, "1" for the panel's and "0"
        // for the fullscreen view's.
        return AdResponse.fromJson(new JSONObject().put("settings", new JSONObject().put("zoneType", zoneType)).put("adList", list));
    }

    private static String ids(AdResponse zone) {
        List<String> ids = new ArrayList<>();
        // getAds hands back elements typed as Object, hence the cast to Ad.
        for (Object ad : zone.getAds()) {
            ids.add(((Ad) ad).getAdId());
        }
        return ids.toString();
    }

    private void putShown(String ids) {
        // commit writes synchronously, so the seeded value is stored before the view under test
        // reads it; the file and key names must match the ones the views use.
        context.getSharedPreferences("SmaadPreference", Context.MODE_PRIVATE).edit().putString("movecutin_already_ad_ids", ids).commit();
    }

    private String getShown() {
        // A null default tells a removed key apart from the empty string the views may store.
        return context.getSharedPreferences("SmaadPreference", Context.MODE_PRIVATE).getString("movecutin_already_ad_ids", null);
    }
}
