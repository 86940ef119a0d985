/*
 * Tests SMRotationView, which hosts a WebView that loads the zone's rotation page and reloads it
 * on a timer. Time is driven with ShadowLooper.idleMainLooper, and a reload is detected as a
 * /rotation_sdk/5004 request reaching the local server. Each check therefore clears the recorded
 * requests, advances the clock, sleeps briefly for any fetch and then looks for the request. After
 * loading, the WebView is the view's single child and is kept in the web field; its page text is
 * read through ShadowPageWebView. The tests cover building the view from compiled XML attributes,
 * pausing and focus and attachment gating, clicks through the WebViewClient and window.open, and
 * loading nothing without an advertising id or banner size.
 */
package jp.ralravex.smaad.medium.rotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.res.android.ResourceTypes;
import org.robolectric.res.android.ResourceTypes.ResStringPool_header;
import org.robolectric.res.android.ResourceTypes.ResXMLTree_attrExt;
import org.robolectric.res.android.ResourceTypes.ResXMLTree_endElementExt;
import org.robolectric.res.android.ResourceTypes.ResXMLTree_header;
import org.robolectric.res.android.ResourceTypes.ResXMLTree_node;
import org.robolectric.res.android.ResourceTypes.Res_value;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import jp.ralravex.smaad.TestSupport;
import jp.ralravex.smaad.tracking.TrackingUrls;
import jp.ralravex.smaad.util.display.DimensionUtil;
import standin.ShadowPageWebView;
import standin.StandInServer;

/** The rotation banner on zone 5004 (320x50 dp, two ads shown in turn). */
@RunWith(RobolectricTestRunner.class)
public class SMRotationViewTest {

    /**
     * The rotation page URL the WebView is expected to load for zone 5004.
     */
    private static final String PAGE = "https://media.smaad.net/rotation_sdk/5004";

    private StandInServer server;
    private Activity activity;
    private FrameLayout parent;
    private WebView web;
    private int loaded, failed, tapped;
    private final RotationListener listener = new RotationListener() {
        public void onLoaded(SMRotationView view) { loaded++; }
        public void onFailed(SMRotationView view) { failed++; }
        public void onTap(SMRotationView view) { tapped++; }
    };

    @Before
    public void setUp() {
        server = TestSupport.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The parent is attached as content, so later removeView and addView calls detach and
        // reattach the banner.
        parent = new FrameLayout(activity);
        activity.setContentView(parent);
    }

    @Test
    public void fromXmlLoadsSizesAndRotatesEveryInterval() throws Exception {
        TestSupport.installPlayServices();
        // Both attribute values are given as strings; the interval asked for is 10 s.
        SMRotationView view = new SMRotationView(activity, xmlAttributes("zone_id", "5004", "rotation_interval_second", "10"));
        view.setListener(listener);
        parent.addView(view);
        awaitLoaded(view);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) web.getLayoutParams();
        // The 320x50 dp banner size, converted to px the same way DimensionUtil does.
        assertEquals(DimensionUtil.dpToPx(activity, 320), params.width);
        assertEquals(DimensionUtil.dpToPx(activity, 50), params.height);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        // 10 s is raised to the 30 s minimum
        assertReloadsAfter(30);
        // A reload does not call onLoaded again; the count stays at 1 from the first load.
        assertEquals(1, loaded);
    }

    @Test
    public void reloadsOnlyWhileRunningAttachedAndFocusedUntilClosed() {
        // With 500 s asked for, the first reload is expected at 120 s, so the interval is capped
        // there.
        SMRotationView view = loadedFromCode(500);
        assertReloadsAfter(120);

        view.pause();
        // 200 s is longer than the 120 s interval, so no request in that time shows the timer is
        // stopped.
        assertNoReloadFor(200);
        view.resume();
        // After resume a full 120 s passes before the next reload.
        assertReloadsAfter(120);

        view.dispatchWindowFocusChanged(false);
        assertNoReloadFor(200);
        view.dispatchWindowFocusChanged(true);
        assertReloadsAfter(120);

        parent.removeView(view);
        assertNoReloadFor(200);
        parent.addView(view);
        assertReloadsAfter(120);

        // close removes and destroys the web view, and the resume that follows does not start
        // reloads again.
        view.close();
        assertEquals(0, view.getChildCount());
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertNoReloadFor(200);
        view.resume();
        assertNoReloadFor(200);
    }

    @Test
    public void tapOnClickLinkOrInOpenedWindowCallsOnTapAndOpensClickUrl() throws Exception {
        SMRotationView view = loadedFromCode(0);
        String deviceId = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
        // The first href in the loaded page is used as the ad's click link.
        Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(page());
        assertTrue(href.find());
        String link = href.group(1);

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Other URLs are left to the WebView (false) and do not count as taps.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://media.smaad.net/other"));
        assertEquals(0, tapped);
        assertTrue(client.shouldOverrideUrlLoading(web, link));
        assertEquals(1, tapped);
        assertOpened(link, deviceId);

        // window.open: the page's new window gets the click URL
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        WebView.WebViewTransport transport = web.new WebViewTransport();
        message.obj = transport;
        // Returning true accepts the window; the popup WebView is then found in the transport.
        assertTrue(shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, message));
        WebView popup = transport.getWebView();
        // Loading the link in the popup counts as a second tap, opens the click URL and destroys
        // the popup.
        popup.loadUrl(link);
        assertOpened(link, deviceId);
        assertEquals(2, tapped);
        assertTrue(shadowOf(popup).wasDestroyCalled());
    }

    @Test
    public void loadsNothingWithoutAdvertisingIdOrWithInvalidSettings() throws Exception {
        // Play Services are not installed yet, so no advertising id is available; onFailed comes
        // and no ad request is made.
        SMRotationView view = new SMRotationView(activity);
        view.setListener(listener);
        parent.addView(view);
        view.loadAd("5004");
        TestSupport.await("onFailed", () -> failed == 1);
        assertNull(TestSupport.find(server, "/ad_api_sdk"));

        // zone 5003 has no banner size
        TestSupport.installPlayServices();
        view.loadAd("5003");
        TestSupport.awaitRequest(server, "/ad_api_sdk?");
        // The settings are read with a width of 0.
        TestSupport.await("the settings", () -> view.width == 0);
        settle();
        // With no banner size, no URL is ever loaded into the web view and it is not added.
        assertNull(shadowOf(view.rotationWebView).getLastLoadedUrl());
        assertEquals(0, view.getChildCount());
        assertEquals(1, failed);
    }

    private SMRotationView loadedFromCode(int rotationSecond) {
        TestSupport.installPlayServices();
        SMRotationView view = new SMRotationView(activity);
        view.setListener(listener);
        // Set before loadAd, which is when the interval is read.
        view.setRotationSecond(rotationSecond);
        parent.addView(view);
        view.loadAd("5004");
        awaitLoaded(view);
        return view;
    }

    /** Also waits for the reloaded page to finish, which schedules the next reload. */
    private void assertReloadsAfter(int seconds) {
        // Compared by reference below, so any newly set page string counts as a reload.
        String before = page();
        // No request in the first seconds − 1 seconds, then one more second brings the reload.
        assertNoReloadFor(seconds - 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestSupport.awaitRequest(server, "/rotation_sdk/5004");
        TestSupport.await("the reloaded page", () -> page() != before);
    }

    private String page() {
        return ((ShadowPageWebView) Shadow.extract(web)).getPage();
    }

    private void assertNoReloadFor(int seconds) {
        // Cleared first, so find only sees requests made during this window.
        server.clearRequests();
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        settle();
        assertNull(TestSupport.find(server, "/rotation_sdk/"));
    }

    /** Gives a page fetch that may have started time to reach the server. */
    private static void settle() {
        try {
            // Real time, so a fetch already started on another thread can reach the server before
            // the check.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertOpened(String link, String deviceId) {
        TestSupport.await("the click intent", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Uri opened = shadowOf(activity).getNextStartedActivity().getData();
        // The https form of the link with the device id appended as a query parameter.
        assertEquals(TrackingUrls.toHttpsUrl(link) + "&device_id=" + deviceId, opened.toString());
    }

    /**
     * The attributes of a layout element in the SDK's namespace, compiled as aapt would (an
     * AttributeSet from Robolectric.buildAttributeSet() takes only resource ids).
     */
    private static AttributeSet xmlAttributes(String... nameValues) {
        // Binary XML is little-endian; 4096 bytes is room for the few attributes the tests pass.
        ByteBuffer buf = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
        ResStringPool_header.Writer strings = new ResStringPool_header.Writer();
        ResXMLTree_attrExt.Writer start = new ResXMLTree_attrExt.Writer(buf, strings, null, SMRotationView.class.getName());
        ResXMLTree_endElementExt.Writer end = new ResXMLTree_endElementExt.Writer(buf, strings, null, SMRotationView.class.getName());
        // Attributes are placed in this namespace URI, the one the view reads its attributes from.
        int ns = strings.string("http://schemas.android.com/apk/lib/jp.ralravex");
        // Arguments come in name, value pairs; an odd count would index past the end of the array.
        for (int i = 0; i < nameValues.length; i += 2) {
            int value = strings.string(nameValues[i + 1]);
            // The value's string-pool index is stored both as the raw value and as a TYPE_STRING
            // typed value.
            start.attr(ns, strings.string(nameValues[i]), value, new Res_value((byte) Res_value.TYPE_STRING, value), nameValues[i]);
        }
        // The header wraps the string pool and the start and end element nodes into one XML tree.
        ResXMLTree_header.write(buf, strings, () -> {
            ResXMLTree_node.write(buf, ResourceTypes.RES_XML_START_ELEMENT_TYPE, start::write);
            ResXMLTree_node.write(buf, ResourceTypes.RES_XML_END_ELEMENT_TYPE, end::write);
        });
        // XmlBlock is not public API, so it is loaded and constructed by reflection from the bytes
        // actually written, up to buf.position().
        Object block = ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(SMRotationView.class.getClassLoader(),
                "android.content.res.XmlBlock"), ClassParameter.from(byte[].class, Arrays.copyOf(buf.array(), buf.position())));
        XmlResourceParser parser = ReflectionHelpers.callInstanceMethod(block, "newParser");
        try {
            // Two next() calls move from the start of the document to the start tag, where the
            // attributes can be read.
            parser.next();
            parser.next();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return parser;
    }

    private WebView awaitLoaded(SMRotationView view) {
        // The web view is added as the only child once the banner has loaded.
        TestSupport.await("the banner", () -> view.getChildCount() == 1);
        web = (WebView) view.getChildAt(0);
        return web;
    }
}
