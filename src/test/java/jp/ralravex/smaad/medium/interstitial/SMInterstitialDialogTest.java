/*
 * Shows interstitial ads through SMInterstitialDialog.showAdDialog and inspects the result through
 * ShadowDialog, reflection on the slide view's fields and the StandInServer's requests. The static
 * helpers are shared with SMInterstitialButtonTest. shown waits for the dialog, then the centre
 * image, then the impression, in that order. tap sends a down/up pair to the touch layer, and
 * assertClickOpened checks the browser intent. Shown ad ids are read back from SmaadPreference as
 * a comma-separated list in the order shown.
 */
package jp.ralravex.smaad.medium.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import jp.ralravex.smaad.TestSupport;
import jp.ralravex.smaad.medium.interstitial.slide.navigation.NavigationView;
import standin.StandInServer;

/** Jobs 10 and 11: showAdDialog with the panel (zone 5001) and the fullscreen view (zone 5002). */
@RunWith(RobolectricTestRunner.class)
public class SMInterstitialDialogTest {

    @Test
    public void panelShowsAdsSendsImpressionsAndTapOpensClickUrl() throws Exception {
        StandInServer server = TestSupport.server();
        TestSupport.installPlayServices();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        SMInterstitialDialog.showAdDialog(activity, "5001");
        ViewGroup view = shown(server, "5001", "a5001-1");
        // Waits until the right page has its image, so the next arrow has an ad to move to.
        // awaitTimed also advances the looper clock, so delayed posts run too.
        TestSupport.awaitTimed("next page image", () -> image(view, "rightPage"));
        // Child 5 of the slide view is the next arrow. Moving on must centre a5001-2 and send its
        // own impression.
        view.getChildAt(5).performClick();   // next arrow
        TestSupport.awaitTimed("second ad centred", () -> "a5001-2".equals(ReflectionHelpers.getField(view, "currentAdId")));
        TestSupport.awaitRequest(server, "/imp?zo=5001&ad=a5001-2");

        tap(view);
        assertClickOpened(activity, "a5001-2");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The tap must close the dialog, and both shown ads must be stored in the order they were
        // shown.
        assertEquals("a5001-1,a5001-2", prefs(activity).getString("movecutin_already_ad_ids", null));
    }

    @Test
    public void fullscreenFillsScreenClosesAndNextTimeStartsWithUnshownAd() throws Exception {
        StandInServer server = TestSupport.server();
        TestSupport.installPlayServices();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The third argument is a user id, which must reach the zone request as u=user-7.
        SMInterstitialDialog.showAdDialog(activity, "5002", "user-7");
        ViewGroup view = shown(server, "5002", "a5002-1");
        assertTrue(TestSupport.find(server, "/ad_api_sdk?").contains("u=user-7"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Zone 5002 is fullscreen, so the dialog window must fill the screen in both width and
        // height.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().height);
        ((NavigationView) ReflectionHelpers.getField(view, "centerPage")).prevButton.performClick();   // close
        // Closing must start no activity, and only a5002-1 is recorded as shown.
        TestSupport.awaitTimed("dismissed", () -> !dialog.isShowing());
        assertEquals("a5002-1", prefs(activity).getString("movecutin_already_ad_ids", null));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Showing the zone again must start from a5002-2, the ad not yet in the stored list. A tap
        // on it must open its click URL.
        SMInterstitialDialog.showAdDialog(activity, "5002");
        tap(shown(server, "5002", "a5002-2"));
        assertClickOpened(activity, "a5002-2");
    }

    @Test
    public void showsNothingAtRateZeroOrWithoutAdvertisingId() throws Exception {
        StandInServer server = TestSupport.server();
        TestSupport.installPlayServices();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Zone 5005 has rate 0, so even when forced by the fourth argument only the zone request
        // goes out and no dialog appears.
        SMInterstitialDialog.showAdDialog(activity, "5005", null, true);
        TestSupport.awaitRequest(server, "/ad_api_sdk?");

        // Without Play services there is no advertising id, so the second call must send nothing.
        // After the sleep and an idle pass, the single recorded request must still be the 5005
        // one.
        shadowOf(activity.getPackageManager()).removePackage("com.google.android.gms");
        SMInterstitialDialog.showAdDialog(activity, "5001");
        Thread.sleep(500);
        TestSupport.awaitTimed("idle", () -> true);
        assertEquals(server.getRequests().toString(), 1, server.getRequests().size());
        assertTrue(server.getRequests().get(0).contains("zo=5005"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Waits for the dialog, the centre ad's image and its impression; returns the slide view. */
    static ViewGroup shown(StandInServer server, String zone, String adId) {
        TestSupport.awaitTimed("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The slide view is the first child of the dialog's content frame.
        ViewGroup view = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        TestSupport.awaitTimed("centre image", () -> adId.equals(ReflectionHelpers.getField(view, "currentAdId")) && image(view, "centerPage"));
        TestSupport.awaitRequest(server, "/imp?zo=" + zone + "&ad=" + adId);
        return view;
    }

    static void assertClickOpened(Activity activity, String adId) throws Exception {
        TestSupport.await("click intent", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Uri uri = intent.getData();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Clearing the query compares only the scheme, host and path. The ad and device_id
        // parameters are then checked one by one.
        assertEquals("https://tr.smaad.net/redirect", uri.buildUpon().clearQuery().build().toString());
        assertEquals(adId, uri.getQueryParameter("ad"));
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(), uri.getQueryParameter("device_id"));
    }

    /** A tap in the middle of the touch layer (child 3), over the centre page's image. */
    static void tap(ViewGroup view) {
        View layer = view.getChildAt(3);
        // Both events share one down time, and the up comes 50 ms later, so the view receives a
        // quick tap in the middle of the layer.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            MotionEvent event = MotionEvent.obtain(t, action == MotionEvent.ACTION_UP ? t + 50 : t, action,
                    layer.getWidth() / 2f, layer.getHeight() / 2f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    static boolean image(View view, String page) {
        // A page counts as loaded once its NavigationView's image has a drawable.
        return ((NavigationView) ReflectionHelpers.getField(view, page)).contentImage.getDrawable() != null;
    }

    static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("SmaadPreference", Context.MODE_PRIVATE);
    }
}
