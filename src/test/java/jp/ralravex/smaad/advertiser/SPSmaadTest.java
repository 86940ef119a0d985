/*
 * Exercises the first-launch conversion that SPSmaad.onCreate starts, one test per account id,
 * each named for a tracking way. Each test installs Google Play services so an advertising id
 * exists, sets the account and redirect meta-data, and then waits with TestSupport for the
 * expected server request or browser intent. Completion is read from SharedPreferences: a stored
 * ended-conversion date above zero marks the end. The server's request list is cleared for each
 * test instance, but SmaadPreference is cleared only where a test does it itself.
 */
package jp.ralravex.smaad.advertiser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.ralravex.smaad.TestSupport;
import jp.ralravex.smaad.advertiser.conversion.SPConversionManager;
import jp.ralravex.smaad.advertiser.conversion.model.ConversionParameter;
import jp.ralravex.smaad.advertiser.conversion.receiver.SPConversionInstallReceiver;
import jp.ralravex.smaad.advertiser.conversion.referrer.AppToAppConversion;
import jp.ralravex.smaad.util.DeviceInfo;
import jp.ralravex.smaad.util.Hasher;
import jp.ralravex.smaad.util.preference.PreferenceHelper;
import standin.StandInServer;

/** Jobs 1-5: the first-launch conversion from SPSmaad.onCreate, by the tracking way the server gives. */
@RunWith(RobolectricTestRunner.class)
public class SPSmaadTest {

    /**
     * The value expected as the fp parameter and as the start of the text hashed into d.
     */
    private static final String FINGERPRINT = "fp-standin-7c1e04"; // stubs/server/data.json

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Field initializers run for every test instance, so each test starts with an empty request
     * list.
     */
    private final StandInServer server = TestSupport.server();

    /**
     * Play services are installed and the meta-data set before SPSmaad is constructed, so both are
     * already in place when SPSmaad reads them.
     */
    private SPSmaad start(String account) {
        TestSupport.installPlayServices();
        TestSupport.setMetaData("SMAAD_ACCOUNT_ID", account, "SMAAD_REDIRECT_DESTINATION", "https://example.com/dest");
        SPSmaad smaad = new SPSmaad(app);
        smaad.onCreate();
        return smaad;
    }

    private Uri awaitBrowser() {
        // A one-element array lets the lambda keep the intent it polled, because captured locals
        // must be effectively final. getNextStartedActivity removes the intent from the queue, so
        // it has to be held rather than fetched again.
        Intent[] started = new Intent[1];
        TestSupport.await("browser intent", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        return started[0].getData();
    }

    /** Ended, with the completion time stored (asked of the time server after the flag). */
    private void awaitEnded() {
        TestSupport.await("ended conversion", () -> PreferenceHelper.getLong(app, "smaad_ended_init_conversion_date", 0) > 0);
        assertTrue(SPConversionManager.isEndedInitConversion(app));
    }

    @Test
    public void cookieWayAsksSiteOpenThenOpensSiteOpenUrlInBrowser() {
        // Account 1000 is expected to ask /sdk/is_site_open_android and then open the /app site
        // URL in a browser.
        SPSmaad smaad = start("1000");

        Uri site = awaitBrowser();
        String adid = DeviceInfo.getAdvertisingId(app);
        assertEquals("/app", site.getPath());
        assertEquals(adid, site.getQueryParameter("device_id"));
        assertEquals("https://example.com/dest", site.getQueryParameter("dest"));
        // d is the hash of the advertising id followed by the account id, here adid + "1000".
        assertEquals(Hasher.hash(adid + "1000"), site.getQueryParameter("d"));
        assertNotNull(TestSupport.find(server, "/sdk/is_site_open_android?id=1000"));
        assertTrue(SPConversionManager.isLaunchedConversion(smaad.getConversionParameter()));
    }

    @Test
    public void cookieWayWithSiteOpenOffFallsBackToAppToApp() {
        // Account 1010 has site open off. It must reach /a2a/smaad and end the conversion without
        // starting any activity.
        start("1010");

        TestSupport.awaitRequest(server, "/a2a/smaad?id=1010");
        awaitEnded();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void referrerWaySendsStoredSmaadReferrerAndDisablesOnOtherReferrer() {
        SPConversionInstallReceiver receiver = new SPConversionInstallReceiver();
        // The referrer arrives before onCreate, so it is already stored when the conversion runs.
        // A smaad__ referrer is expected to be sent as id, while the utm_source one later must
        // disable the conversion instead.
        receiver.onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "smaad__r42"));
        start("1001");

        Uri referrer = Uri.parse(TestSupport.awaitRequest(server, "/referrer?"));
        assertEquals("smaad__r42", referrer.getQueryParameter("id"));
        assertEquals(DeviceInfo.getAdvertisingId(app), referrer.getQueryParameter("device_id"));
        awaitEnded();

        // Clearing SmaadPreference drops the ended state and the stored referrer, so the second
        // start runs again from the beginning. Clearing requests lets the final find see only this
        // run.
        app.getSharedPreferences("SmaadPreference", 0).edit().clear().commit();
        server.clearRequests();
        receiver.onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=other"));
        start("1001");

        // A referrer without the smaad prefix must set the disabled flag and send no /referrer
        // request.
        TestSupport.await("disabled conversion", () -> SPConversionManager.isDisableConversion(app));
        assertNull(TestSupport.find(server, "/referrer"));
    }

    @Test
    public void appToAppWaySendsHashAndEndsConversionAtServerTime() {
        start("1002");

        Uri a2a = Uri.parse(TestSupport.awaitRequest(server, "/a2a/smaad?"));
        String adid = DeviceInfo.getAdvertisingId(app);
        assertEquals(adid, a2a.getQueryParameter("device_id"));
        assertEquals(Hasher.hash(adid + "1002"), a2a.getQueryParameter("d"));
        awaitEnded();
        List<String> requests = server.getRequests();
        // The last request must be /cgi-bin/json, made after /a2a/smaad; in this run it is the
        // request that follows the a2a answer before the end date is stored.
        assertEquals("/cgi-bin/json", requests.get(requests.size() - 1));
        assertFalse(SPConversionManager.isDisableConversion(app));
    }

    @Test
    public void appToAppOtherStatusDisablesConversion() {
        // Calls AppToAppConversion directly with account 9999, which is unknown to the server. The
        // checks follow with no wait, so convert is expected to finish its request before
        // returning.
        TestSupport.installPlayServices();
        ConversionParameter unknownAccount = new ConversionParameter();
        unknownAccount.setContext(app);
        unknownAccount.setAppId("9999");
        unknownAccount.setPackageId(app.getPackageName());

        new AppToAppConversion().convert(unknownAccount);

        assertNotNull(TestSupport.find(server, "/a2a/smaad?id=9999"));
        assertTrue(SPConversionManager.isDisableConversion(app));
        assertFalse(SPConversionManager.isEndedInitConversion(app));
    }

    @Test
    public void fingerprintWaySendsPageConsoleMessageAsFp() {
        start("1003");

        // Account 1003 takes fp from the page's console message. The same fp, rather than the
        // advertising id, is hashed with the account into d.
        Uri fp = Uri.parse(TestSupport.awaitRequest(server, "/fp_cv?"));
        assertEquals(FINGERPRINT, fp.getQueryParameter("fp"));
        assertEquals(Hasher.hash(FINGERPRINT + "1003"), fp.getQueryParameter("d"));
        assertEquals(DeviceInfo.getAdvertisingId(app), fp.getQueryParameter("device_id"));
        awaitEnded();
    }

    @Test
    public void cookieAndFingerprintWayOpensSiteOpenUrlWithFp() {
        // Account 1009 opens the site URL like the cookie way, but the URL carries fp, and d
        // hashes fp + "1009".
        start("1009");

        Uri site = awaitBrowser();
        assertEquals("/app", site.getPath());
        assertEquals(FINGERPRINT, site.getQueryParameter("fp"));
        assertEquals(Hasher.hash(FINGERPRINT + "1009"), site.getQueryParameter("d"));
        assertEquals("https://example.com/dest", site.getQueryParameter("dest"));
        assertNotNull(TestSupport.find(server, "/sdk/is_site_open_android?id=1009"));
    }

    @Test
    public void sendConversionSendsNothingWithoutAdvertisingIdOrOnceLaunchedOrDisabled() {
        // Play services are not installed yet, so there is no advertising id and sendConversion
        // must make no request.
        TestSupport.setMetaData("SMAAD_ACCOUNT_ID", "1002");
        ConversionParameter parameter = new SPSmaad(app).getConversionParameter();
        SPConversionManager.sendConversion(parameter);
        assertEquals(List.of(), server.getRequests());

        TestSupport.installPlayServices();
        // With an advertising id now present, a launched conversion still blocks sending. Launched
        // is then reset and disabled set, which must block it as well.
        SPConversionManager.setLaunchedConversion(app, true);
        SPConversionManager.sendConversion(parameter);
        assertEquals(List.of(), server.getRequests());

        SPConversionManager.setLaunchedConversion(app, false);
        SPConversionManager.setDisableConversion(app, true);
        SPConversionManager.sendConversion(parameter);
        assertEquals(List.of(), server.getRequests());
    }
}
