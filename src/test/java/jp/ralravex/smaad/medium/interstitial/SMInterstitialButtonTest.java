/*
 * Builds SMInterstitialButton for zone 5901, read from a disk cache written by
 * ZoneLoaderTest.cacheZone at rate 1, and expects an impression as soon as the button exists. A
 * click must then show the dialog despite that low rate, and SMInterstitialDialogTest.shown checks
 * it with the cached ad a5001-1.
 */
package jp.ralravex.smaad.medium.interstitial;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.ralravex.smaad.TestSupport;
import jp.ralravex.smaad.medium.interstitial.loader.ZoneLoaderTest;
import standin.StandInServer;

/** Job 12: the interstitial button. */
@RunWith(RobolectricTestRunner.class)
public class SMInterstitialButtonTest {

    @Test
    public void sendsImpressionWhenBuiltAndClickForcesTheDialog() throws Exception {
        StandInServer server = TestSupport.server();
        TestSupport.installPlayServices();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZoneLoaderTest.cacheZone(activity, "5901", 1, 0, 0);   // shown 1 time in 100, unless forced

        SMInterstitialButton button = new SMInterstitialButton(activity, "5901");
        // The impression is awaited before the click, so the click starts from a fully built
        // button.
        TestSupport.awaitRequest(server, "/imp?zo=5901&ad=0&");

        button.performClick();
        SMInterstitialDialogTest.shown(server, "5901", "a5001-1");
    }
}
