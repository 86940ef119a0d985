/*
 * Builds ExampleActivity from a deeplink intent under Robolectric, then alternates settle pauses
 * with button clicks so the SDK's background work and posted tasks can finish. Afterwards it
 * prints the server's received requests, the started intents, the dialog state, the native title
 * and the banner URL. The assertions come last, so all of this output appears even when one fails.
 */
package jp.ralravex.smaad.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jp.ralravex.smaad.TestSupport;
import standin.StandInServer;

/**
 * Runs the example app under Robolectric against the stand-ins in stubs/: starts the activity
 * from a deeplink, lets the SDK's threads finish, taps the interstitial and native ad buttons,
 * and prints what happened.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        // Started before the activity is built. Its request list is read after all clicks.
        StandInServer server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Runs before buildActivity, because setup() calls onCreate, which starts the SDK.
        TestSupport.installPlayServices();

        Intent deeplink = new Intent(Intent.ACTION_VIEW, Uri.parse("smaadexample://home?token=example-token"));
        // setup() drives create, start and resume, so onResume's banner.resume also runs here.
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class, deeplink).setup().get();
        settle(3000);
        activity.interstitialButton.performClick();
        settle(3000);
        activity.nativeButton.performClick();
        settle(1000);

        System.out.println("== requests the stand-in server received");
        for (String request : server.getRequests()) {
            System.out.println("  " + request);
        }
        System.out.println("== intents started");
        Intent started;
        // Each call removes one recorded intent and returns null once none are left, which ends
        // the loop.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("  " + started.getAction() + " " + started.getData());
        }
        // May be null when no dialog was ever created, hence the null check below.
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean showing = dialog != null && dialog.isShowing();
        System.out.println("== interstitial dialog showing: " + showing);
        System.out.println("== native ad title: " + activity.nativeTitle.getText());
        WebView bannerPage = findWebView(activity.banner);
        String bannerUrl = bannerPage == null ? null : shadowOf(bannerPage).getLastLoadedUrl();
        System.out.println("== banner loaded: " + bannerUrl);

        assertTrue("interstitial dialog not showing", showing);
        assertTrue("no native ad", activity.nativeTitle.getText().length() > 0);
        assertTrue("no banner page", bannerUrl != null);
    }

    /** Lets the main looper and the SDK's threads run for about the given time. */
    private static void settle(long millis) throws InterruptedException {
        // For 3000 ms this runs 60 rounds of idle plus a 50 ms sleep. The final idle then runs
        // tasks posted during the last sleep.
        for (long now = 0; now < millis; now += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks only direct children and returns the first WebView, or null when the banner has none
     * yet.
     */
    private static WebView findWebView(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof WebView) {
                return (WebView) group.getChildAt(i);
            }
        }
        return null;
    }
}
