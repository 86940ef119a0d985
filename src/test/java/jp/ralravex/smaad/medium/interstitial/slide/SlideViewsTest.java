/*
 * Drives SlideCutinPanel and SlideCutinView end to end inside a Robolectric activity, with the
 * zone JSON fetched over HTTP from a local server. run() taps the arrow children and dispatches
 * drags and flings built from MotionEvents. After each step it polls, by reflection on the private
 * fields currentAdId, animating, centerPage, leftPage, rightPage and locked, until the expected ad
 * is centred and the neighbour it moves to next has its image. The other tests check two things.
 * An ad whose imageType is changed to "banner" is removed from the response and onFailed is
 * reported. An image fallback on the last centred ad wraps to the first. The listener flags are
 * instance fields; rejectsSecondAd resets failed because it runs twice in one test.
 */
package jp.ralravex.smaad.medium.interstitial.slide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import jp.ralravex.smaad.TestSupport;
import jp.ralravex.smaad.medium.interstitial.slide.navigation.NavigationView;
import jp.ralravex.smaad.medium.model.response.Ad;
import jp.ralravex.smaad.medium.model.response.AdResponse;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import standin.StandInServer;

/** Both slide views on a zone of three ads from the stand-in server: show, arrows, drags, fling, close; bad ads. */
@RunWith(RobolectricTestRunner.class)
public class SlideViewsTest {

    /**
     * Written by the listener callbacks and polled by TestSupport.awaitTimed.
     */
    private boolean closed;
    private boolean failed;
    private final CutinListener listener = new CutinListener() {
        public void onClosed() { closed = true; }
        public void onFailed() { failed = true; }
        public void onLoaded() { }
    };

    @Test
    public void panelShowsMovesAndCloses() throws Exception {
        AdResponse zone = zone("5001");
        run(new SlideCutinPanel(RuntimeEnvironment.getApplication(), "5001", zone, listener), zone);
    }

    @Test
    public void fullscreenShowsMovesAndCloses() throws Exception {
        AdResponse zone = zone("5002");
        run(new SlideCutinView(RuntimeEnvironment.getApplication(), "5002", zone, listener), zone);
    }

    private void run(CutinAdFilterView view, AdResponse zone) throws Exception {
        // Setting the view as the activity's content attaches it, and that attachment is what the
        // waits below rely on to see pages loaded.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        // All three ads of the zone survive the view's filters, which the child indexes and ad
        // positions below depend on.
        assertEquals(3, zone.getAds().size());
        String first = ((Ad) zone.getAds().get(0)).getAdId();
        String second = ((Ad) zone.getAds().get(1)).getAdId();
        // children: 0-2 pages, 3 touch layer, 4 prev arrow, 5 next arrow
        waitFor(view, first, "rightPage");
        // Once the first ad is shown with its images, the loading indicator field has been cleared
        // to null.
        assertTrue(ReflectionHelpers.getField(view, "loadingIndicator") == null);
        // The next arrow centres the second ad; the test then goes back, so it waits for the left
        // page's image.
        view.getChildAt(5).performClick();
        waitFor(view, second, "leftPage");
        view.getChildAt(4).performClick();
        waitFor(view, first, "rightPage");
        drag(view, 260, 60);   // leftward, 200 of 320 px: past 30%, to the next ad
        waitFor(view, second, "leftPage");
        // Rightward this time, 200 px again, back to the first ad.
        drag(view, 60, 260);
        waitFor(view, first, "rightPage");
        fling(view, 260, 60);  // leftward, to the next ad
        waitFor(view, second, "rightPage");

        // past 30% toward the next ad, whose page loses its image before the release: the slide
        // cannot start, so the pages spring back
        View center = (View) ReflectionHelpers.getField(view, "centerPage");
        // All events of one gesture share this down time t; only their event times differ.
        long t = SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN, 260, 100);
        touch(view, t, t + 20, MotionEvent.ACTION_MOVE, 60, 100);
        // The centre page follows the finger one to one: 60 − 260 = −200 px.
        assertEquals(-200f, center.getTranslationX(), 0f);
        ((NavigationView) ReflectionHelpers.getField(view, "rightPage")).contentImage.setImageDrawable(null);
        // Resting 480 ms at the same point before the release, as in drag(), so the release is not
        // taken as a fling.
        touch(view, t, t + 500, MotionEvent.ACTION_MOVE, 60, 100);
        touch(view, t, t + 500, MotionEvent.ACTION_UP, 60, 100);
        TestSupport.awaitTimed("the pages at rest", () -> center.getTranslationX() == 0f
                && !(Boolean) ReflectionHelpers.getField(view, "animating"));

        // The centre page's prevButton is the button tapped here; the test expects onClosed from
        // it.
        View close = ((NavigationView) ReflectionHelpers.getField(view, "centerPage")).prevButton;
        View row = (View) close.getParent();
        // The point is the button's centre, shifted by the row's offset within its parent, in the
        // coordinates passed to the slide view.
        float x = row.getLeft() + close.getLeft() + close.getWidth() / 2f;
        float y = row.getTop() + close.getTop() + close.getHeight() / 2f;
        t = SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN, x, y);
        touch(view, t, t + 50, MotionEvent.ACTION_UP, x, y);
        assertTrue((Boolean) ReflectionHelpers.getField(view, "locked"));   // the button took the tap, not the ad
        TestSupport.awaitTimed("closed", () -> closed);
        // Closing must not also report a failure.
        assertFalse(failed);
    }

    @Test
    public void adOfAnotherFormatIsDroppedAndNotShown() throws Exception {
        rejectsSecondAd("5001", zone -> new SlideCutinPanel(RuntimeEnvironment.getApplication(), "5001", zone, listener));
        rejectsSecondAd("5002", zone -> new SlideCutinView(RuntimeEnvironment.getApplication(), "5002", zone, listener));
    }

    private void rejectsSecondAd(String zoneId, Function<AdResponse, CutinAdFilterView> views) throws Exception {
        // Cleared here because this helper runs twice within one test and the flag stays set from
        // the first run.
        failed = false;
        JSONObject json = json(zoneId);
        // The second ad is edited in the raw JSON before parsing, so the parsed response carries a
        // format the views reject.
        json.getJSONArray("adList").getJSONObject(1).put("imageType", "banner");
        AdResponse zone = AdResponse.fromJson(json);
        // The expected ids are captured before the view is built, because the view removes ads
        // from this same response.
        List<String> kept = List.of(((Ad) zone.getAds().get(0)).getAdId(), ((Ad) zone.getAds().get(2)).getAdId());
        CutinAdFilterView view = views.apply(zone);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        // onFailed is delivered asynchronously, so it is polled rather than asserted right after
        // attaching.
        TestSupport.awaitTimed("onFailed", () -> failed);
        List<String> ids = new ArrayList<>();
        for (Object ad : zone.getAds()) {
            ids.add(((Ad) ad).getAdId());
        }
        assertEquals(kept, ids);
        // The right page ends with no image.
        assertFalse(hasImage(view, "rightPage"));
    }

    @Test
    public void failedImageOfTheCentredLastAdCentresTheFirst() throws Exception {
        AdResponse zone = zone("5001");
        SlideCutinPanel panel = new SlideCutinPanel(RuntimeEnvironment.getApplication(), "5001", zone, listener);
        String first = ((Ad) zone.getAds().get(0)).getAdId();
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(panel);
        waitFor(panel, first, "rightPage");
        Ad last = (Ad) zone.getAds().get(2);
        // The fields are set directly to pretend the last of the three ads is centred.
        panel.currentIndex = 2;
        panel.currentAdId = last.getAdId();
        // The panel's fallback path goes through ImageLoadListener, the fullscreen view's through
        // QueueAdListener; both are checked below.
        new ImageLoadListener(panel, "5001").onAdFallback(last);
        // From index 2 of 3 the view wraps to index 0, and currentAdId follows to the first ad's
        // id.
        assertEquals(0, panel.currentIndex);
        assertEquals(first, panel.currentAdId);

        zone = zone("5002");
        SlideCutinView view = new SlideCutinView(RuntimeEnvironment.getApplication(), "5002", zone, listener);
        first = ((Ad) zone.getAds().get(0)).getAdId();
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        waitFor(view, first, "rightPage");
        last = (Ad) zone.getAds().get(2);
        view.currentIndex = 2;
        view.currentAdId = last.getAdId();
        new QueueAdListener(view, view.getContext(), "5002").onAdFallback(last);
        assertEquals(0, view.currentIndex);
        assertEquals(first, view.currentAdId);
    }

    private static AdResponse zone(String id) throws Exception {
        return AdResponse.fromJson(json(id));
    }

    private static JSONObject json(String id) throws Exception {
        // The server's port is read from StandInServer.start(); the zo query parameter selects the
        // zone whose JSON comes back.
        URL url = new URL("http://127.0.0.1:" + StandInServer.start().getPort() + "/ad_api_sdk?zo=" + id);
        // try-with-resources closes the stream whether reading succeeds or throws.
        try (InputStream in = url.openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Until the ad is centred with its image, and the side page to move to next has its image. */
    private static void waitFor(View view, String adId, String side) throws Exception {
        // Three conditions together: the ad id matches, no slide animation is running, and both
        // pages have a drawable.
        TestSupport.awaitTimed(adId + " centred", () -> adId.equals(ReflectionHelpers.getField(view, "currentAdId"))
                && !(Boolean) ReflectionHelpers.getField(view, "animating") && hasImage(view, "centerPage") && hasImage(view, side));
    }

    private static boolean hasImage(View view, String page) {
        // contentImage holds the ad picture; a null drawable means the image has not loaded yet.
        ImageView image = ((NavigationView) ReflectionHelpers.getField(view, page)).contentImage;
        return image.getDrawable() != null;
    }


    private static void drag(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN, from, 100);
        touch(view, t, t + 20, MotionEvent.ACTION_MOVE, to, 100);
        // resting before the release, so it is not a fling
        touch(view, t, t + 500, MotionEvent.ACTION_MOVE, to, 100);
        touch(view, t, t + 500, MotionEvent.ACTION_UP, to, 100);
    }

    /**
     * 200 px covered in 30 ms with no rest before the release, unlike drag(), so the release is
     * taken as a fling.
     */
    private static void fling(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN, from, 100);
        touch(view, t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 100);
        touch(view, t, t + 20, MotionEvent.ACTION_MOVE, to, 100);
        touch(view, t, t + 30, MotionEvent.ACTION_UP, to, 100);
    }

    private static void touch(View view, long down, long at, int action, float x, float y) {
        // The 0 is the metaState; x and y are in the dispatching view's coordinates.
        MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is not used after dispatch, so it goes back to the MotionEvent pool.
        event.recycle();
    }

}
