/*
 * Opens activities with VIEW intents, passes them to SPDeeplink.conversion and reads back the
 * /deeplink requests the StandInServer recorded. setUp runs before each test: it clears the
 * request list, installs Play services and sets account 1000. Tokens stay cached for the whole
 * JVM, so each test uses a token no other test uses; a shared token could let one test's send
 * suppress another's.
 */
package jp.ralravex.smaad.advertiser.deeplink;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import jp.ralravex.smaad.TestSupport;
import jp.ralravex.smaad.util.DeviceInfo;
import jp.ralravex.smaad.util.Hasher;
import standin.StandInServer;

/** Job 7: SPDeeplink.conversion sends /deeplink once per token of a VIEW intent. Tokens stay cached per JVM. */
@RunWith(RobolectricTestRunner.class)
public class SPDeeplinkTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.installPlayServices();
        TestSupport.setMetaData("SMAAD_ACCOUNT_ID", "1000");
    }

    /**
     * setup() runs the activity through create, start and resume, and getIntent returns the VIEW
     * intent with the given URI.
     */
    private static Activity opened(String uri) {
        return Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
    }

    private List<String> deeplinks() {
        return server.getRequests().stream().filter(r -> r.startsWith("/deeplink")).collect(Collectors.toList());
    }

    @Test
    public void conversionSendsDeeplinkToken() {
        Activity activity = opened("myapp://open?token=tok-send");

        SPDeeplink.conversion(activity);

        Uri deeplink = Uri.parse(TestSupport.awaitRequest(server, "/deeplink?"));
        String adid = DeviceInfo.getAdvertisingId(activity);
        assertEquals("1000", deeplink.getQueryParameter("id"));
        assertEquals("tok-send", deeplink.getQueryParameter("token"));
        assertEquals(adid, deeplink.getQueryParameter("device_id"));
        // d hashes the advertising id, then the token, then the account, here adid + "tok-send" +
        // "1000".
        assertEquals(Hasher.hash(adid + "tok-send" + "1000"), deeplink.getQueryParameter("d"));
        assertEquals(activity.getPackageName(), deeplink.getQueryParameter("app_id"));
    }

    @Test
    public void conversionSkipsMissingAndRepeatedToken() throws Exception {
        // A URI without a token parameter must send nothing. The same activity passed twice must
        // send only once.
        SPDeeplink.conversion(opened("myapp://open?page=1"));
        Activity activity = opened("myapp://open?token=tok-once");
        SPDeeplink.conversion(activity);
        SPDeeplink.conversion(activity);

        // After the first send arrives, the sleeps and an idle of the main looper give any second
        // send time to be recorded. Only then is the count taken, and exactly one tok-once request
        // must remain.
        TestSupport.awaitRequest(server, "/deeplink?");
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        assertEquals(1, deeplinks().size());
        assertEquals("tok-once", Uri.parse(deeplinks().get(0)).getQueryParameter("token"));
    }
}
