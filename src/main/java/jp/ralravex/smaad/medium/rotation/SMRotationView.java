/*
 * Banner layout that apps place in code or XML to show rotating ads for a zone. Construction
 * creates the RotationWebView and attaches a RotationViewListener to it. loadAd checks tracking
 * through SettingsFetcher; SettingsResponseHandler then sets width and height and posts
 * ShowWebViewTask to load the zone. The web view becomes a child only on its first load, and
 * pause, resume and close pass through to it.
 */
package jp.ralravex.smaad.medium.rotation;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import jp.ralravex.smaad.tracking.TrackingUrls;
import jp.ralravex.smaad.util.NumberUtil;
import jp.ralravex.smaad.util.SAINoProguard;
import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.StringUtil;
import jp.ralravex.smaad.util.display.DimensionUtil;

public class SMRotationView extends FrameLayout implements SAINoProguard {

    /**
     * Default 320x50 dp in pixels, used until a settings response replaces it.
     */
    int width = DimensionUtil.dpToPx(getContext(), 320);
    int height = DimensionUtil.dpToPx(getContext(), 50);

    RotationListener listener = null;
    public void setListener(RotationListener listener) {
        this.listener = listener;
    }

    RotationWebView rotationWebView = null;

    /**
     * Read by ShowWebViewTask when the zone loads; setting it later also updates the web view's
     * running timer.
     */
    int rotationSecond = 0;
    public int getRotationSecond() {
		return rotationSecond;
	}
    public void setRotationSecond(int rotationSecond) {
		this.rotationSecond = rotationSecond;
		if (rotationWebView != null) {
			rotationWebView.setRefreshInterval(rotationSecond);
		}
	}

    // called from code
    public SMRotationView(Context context) {
        super(context);
        init(context);
    }

    // called from xml
    public SMRotationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        if (attrs != null) {
            // Both attributes are read from the library's namespace. Without a non-empty zone_id,
            // the constructor only logs and loads nothing.
            String zoneId = attrs.getAttributeValue("http://schemas.android.com/apk/lib/jp.ralravex","zone_id");
            rotationSecond = NumberUtil.parseInt(attrs.getAttributeValue("http://schemas.android.com/apk/lib/jp.ralravex","rotation_interval_second"));
            if (!StringUtil.isEmpty(zoneId)) {
                loadAd(zoneId);
                return;
            }
        }
        SmaadLog.debug("not found zone_id.");
    }

    private void init(Context context) {
        rotationWebView = new RotationWebView(context, this);
        rotationWebView.setListener(new RotationViewListener(this));
    }

    public void loadAd(final String zoneId) {
        // The Handler binds to the calling thread's Looper, so loadAd must run on a thread that
        // has one; ShowWebViewTask is posted back to it.
        Handler handler = new Handler();
        TrackingUrls.fetchTrackingEnabled(this.getContext(), new SettingsFetcher(this, zoneId, handler));
    }

    public void pause() {
        if (rotationWebView == null) return;
        rotationWebView.pause();
    }

    public void resume() {
        if (rotationWebView == null) return;
        rotationWebView.resume();
    }

    /**
     * release destroys the web view, so close ends the banner for good.
     */
    public void close() {
        if (rotationWebView == null) return;
        rotationWebView.release();
    }
}
