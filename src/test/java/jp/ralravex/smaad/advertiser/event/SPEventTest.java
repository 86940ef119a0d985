package jp.ralravex.smaad.advertiser.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SPEventTest {

    @Test
    public void sendSendsEventWithParamsAndAmount() throws Exception {
        StandInServer server = StandInServer.start();
        server.clearRequests();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        shadowOf(activity.getPackageManager()).installPackage(gms);

        HashMap<String, String> params = new HashMap<>();
        params.put("item", "coin pack");
        new SPEvent(42L, params, 1.5).send(activity);

        Uri event = Uri.parse(awaitRequest(server, "/event?"));
        assertEquals("42", event.getQueryParameter("event_id"));
        assertEquals("1.5", event.getQueryParameter("amount"));
        assertEquals("coin pack", event.getQueryParameter("item"));
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(), event.getQueryParameter("device_id"));
    }

    private static String awaitRequest(StandInServer server, String prefix) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String request : server.getRequests()) {
                if (request.startsWith(prefix)) {
                    return request;
                }
            }
            Thread.sleep(20);
        }
        fail("no " + prefix + " request in " + server.getRequests());
        return null;
    }
}
