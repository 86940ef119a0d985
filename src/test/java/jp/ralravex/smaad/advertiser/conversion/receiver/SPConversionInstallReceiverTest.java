/*
 * Checks the install-referrer receiver against a conversion that is already waiting for it.
 * SPSmaad.onCreate runs first for account 1001, and the test waits until the pending flag is
 * stored before any broadcast is sent. A broadcast without a referrer extra must store nothing.
 * One carrying a smaad__ referrer is stored and must lead to a /referrer request and a stored end
 * date.
 */
package jp.ralravex.smaad.advertiser.conversion.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.ralravex.smaad.TestSupport;
import jp.ralravex.smaad.advertiser.SPSmaad;
import jp.ralravex.smaad.util.preference.PreferenceHelper;
import standin.StandInServer;

/** Job 6: the install-referrer broadcast stores the referrer and launches a pending referrer conversion. */
@RunWith(RobolectricTestRunner.class)
public class SPConversionInstallReceiverTest {

    @Test
    public void onReceiveStoresReferrerAndLaunchesPendingConversion() {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = TestSupport.server();
        TestSupport.installPlayServices();
        TestSupport.setMetaData("SMAAD_ACCOUNT_ID", "1001", "SMAAD_REDIRECT_DESTINATION", "https://example.com/dest");
        SPConversionInstallReceiver receiver = new SPConversionInstallReceiver();

        // referrer way, no referrer yet: the conversion waits for the broadcast
        new SPSmaad(app).onCreate();
        // Waiting for the pending flag first means the broadcasts reach a conversion already
        // marked as waiting, which is the case under test.
        TestSupport.await("pending referrer", () -> PreferenceHelper.getBoolean(app, "smaad_referrer_sending", false));

        // No referrer extra: getInstallReferrer must stay null and nothing is sent.
        receiver.onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER"));
        assertNull(SPConversionInstallReceiver.getInstallReferrer(app));

        receiver.onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "smaad__r7"));
        assertEquals("smaad__r7", SPConversionInstallReceiver.getInstallReferrer(app));
        Uri referrer = Uri.parse(TestSupport.awaitRequest(server, "/referrer?"));
        assertEquals("smaad__r7", referrer.getQueryParameter("id"));
        TestSupport.await("ended conversion", () -> PreferenceHelper.getLong(app, "smaad_ended_init_conversion_date", 0) > 0);
    }
}
