/*
 * Sends one SPEvent with id 42, a one-entry parameter map and an amount of 1.5 from a set-up
 * activity. It checks that the /event request carries each of them as a query parameter, together
 * with the advertising id read straight from AdvertisingIdClient.
 */
package jp.ralravex.smaad.advertiser.event;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.net.Uri;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.ralravex.smaad.TestSupport;
import standin.StandInServer;

/**
 * Play services are installed before the activity is built, so the SDK and the expected value read
 * the same advertising id.
 */
@RunWith(RobolectricTestRunner.class)
public class SPEventTest {

    @Test
    public void sendSendsEventWithParamsAndAmount() throws Exception {
        StandInServer server = TestSupport.server();
        TestSupport.installPlayServices();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        HashMap<String, String> params = new HashMap<>();
        params.put("item", "coin pack");
        // The double 1.5 must arrive as the text "1.5", and the map entry as its own parameter,
        // which Uri decodes back to "coin pack".
        new SPEvent(42L, params, 1.5).send(activity);

        Uri event = Uri.parse(TestSupport.awaitRequest(server, "/event?"));
        assertEquals("42", event.getQueryParameter("event_id"));
        assertEquals("1.5", event.getQueryParameter("amount"));
        assertEquals("coin pack", event.getQueryParameter("item"));
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(), event.getQueryParameter("device_id"));
    }
}
