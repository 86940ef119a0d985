/*
 * Web view that shows a zone's rotation banner page and reloads it on a timer. loadZone builds the
 * page URL and sets the timer delay. RotationWebViewClient handles the outcome and, after a
 * successful finish, starts refreshTimer, whose ReloadTask calls loadZone again with the stored
 * zone and interval. The timer is paused and resumed on window attach and detach, on focus changes
 * and by pause/resume, and setRefreshInterval changes it while running. Events go to the listener
 * that the SMRotationView owner sets.
 */
package jp.ralravex.smaad.medium.rotation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.ralravex.smaad.tracking.IdleTimer;
import jp.ralravex.smaad.tracking.TrackingUrls;
import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.StopWatch;
import jp.ralravex.smaad.util.display.DimensionUtil;

@SuppressLint("SetJavaScriptEnabled")
public class RotationWebView extends WebView {

	/**
	 * True until the first successful page finish; the client reports onLoaded only then, not on
	 * each rotation.
	 */
	boolean firstLoad = true;
	String zoneId = null;
	int intervalSeconds = 0;
	/**
	 * Runs ReloadTask after delay milliseconds; its delay is set by loadZone and
	 * setRefreshInterval.
	 */
	IdleTimer refreshTimer =new IdleTimer(new ReloadTask(this));
	SMRotationView owner = null;
	RotationListener listener = null;
	/**
	 * Set by the client when a load error arrives and cleared at the start of each loadZone; it
	 * decides whether the finished page is shown or hidden.
	 */
	boolean hasError = false;
	/**
	 * Marked when loadZone starts a load and lapped in onPageFinished, which logs the load time.
	 */
	StopWatch eventLogger = new StopWatch();

	private WebViewClient client = new RotationWebViewClient(this);
	private WebChromeClient chromeClient = new RotationChromeClient(this);

    @SuppressWarnings("deprecation")
	public void setRefreshInterval(int refreshInterval) {
		this.intervalSeconds = IdleTimer.clampDelay(refreshInterval);
		if (refreshInterval <= 0) {
			refreshTimer.pause();
			refreshTimer.delay = 0;
		} else {
			refreshTimer.pause();
			refreshTimer.delay = intervalSeconds * 1000;
			refreshTimer.resume();
        }
	}
	
	public void setListener(RotationListener listener) {
		this.listener = listener;
	}
	
    public RotationWebView(Context context, SMRotationView owner) {
        super(context);
        this.owner = owner;
        this.setupSettings();
    }
    
    /**
     * Sets the view up for a script-driven banner: no scrollbars or zoom, JavaScript, DOM and
     * database storage, app cache and cookies.
     */
    private void setupSettings() {
        // Passing true also clears disk files, so each new banner starts without cached resources.
        this.clearCache(true);
        this.setHorizontalScrollBarEnabled(false);
        this.setHorizontalScrollbarOverlay(false);
        this.setVerticalScrollBarEnabled(false);
        this.setVerticalScrollbarOverlay(false);
    	this.getSettings().setBlockNetworkLoads(false);
        this.getSettings().setLoadsImagesAutomatically(true);
        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setUseWideViewPort(true);
        this.getSettings().setSupportZoom(false);
        this.getSettings().setDatabaseEnabled(true);
        this.getSettings().setDomStorageEnabled(true);
        this.getSettings().setAppCacheEnabled(true);
        
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // javascriptでWindow.opentができるようにするためのセット.
        this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Multiple windows must be on for window.open to reach RotationChromeClient.onCreateWindow
        // instead of loading in this view.
        this.getSettings().setSupportMultipleWindows(true);

        this.setWebViewClient(client);
        this.setWebChromeClient(chromeClient);
        
        // Webpage内でのs、ユーザーによる移動を阻止.
        this.setOnTouchListener(new MoveSwallowListener(this));
    }
    
    /**
     * Only sets the timer delay and does not start the timer; onPageFinished starts it after a
     * successful load. ReloadTask calls this again with the already clamped interval.
     */
    public void loadZone(String zoneId, int intervalSeconds) {
    	hasError = false;
        this.zoneId = zoneId;
        this.intervalSeconds = IdleTimer.clampDelay(intervalSeconds);
        refreshTimer.delay = this.intervalSeconds * 1000;
        loadUrl(TrackingUrls.getPageMediaRootUrl() + "/rotation_sdk/" + zoneId);
        eventLogger.mark();
    }

    public void pause() {
    	try {
        	this.refreshTimer.pause();
        	this.stopLoading();
        	// From Honeycomb on, onPause is called directly. Below that, it is looked up by
        	// reflection, and a failed lookup is only logged.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        		this.onPause();
        	} else try {
				WebView.class.getMethod("onPause").invoke(this);
        	} catch (Exception e) {
        		SmaadLog.debugException(e);
        	}
		} catch (Exception e) {
			SmaadLog.debugException(e);
		}
    }
    public void resume() {
    	try {
        	this.refreshTimer.resume();
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        		this.onResume();
        	} else try {
				WebView.class.getMethod("onResume").invoke(this);
        	} catch (Exception e) {
        		SmaadLog.debugException(e);
        	}
		} catch (Exception e) {
			SmaadLog.debugException(e);
		}
    }
    /**
     * Destroys the WebView, and the view must not be reused after this. The reload timer stops for
     * good, so a later resume() reloads nothing.
     */
    public void release() {
    	// Zeroing the interval pauses the timer before the view is destroyed.
    	setRefreshInterval(0);
    	try {
    		DimensionUtil.clearView(this);
    		this.removeAllViews();
    		this.destroyDrawingCache();
    		this.setWebViewClient(null);
    		this.setWebChromeClient(null);
    	} catch (Exception e) {
    		SmaadLog.debugException(e);
    	}
		try {
			// WebViewの破棄.
			this.destroy();
		} catch (Exception e) {
			SmaadLog.debugException(e);
		}
    }
    
	/**
	 * Attaching resumes the timer and detaching pauses it, so a banner that is not on screen does
	 * not reload.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.refreshTimer.resume();
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.refreshTimer.pause();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus also drives the timer, so a banner in a window without focus stops rotating until
		// focus returns.
		if (hasFocus)
			this.refreshTimer.resume();
		else
			this.refreshTimer.pause();
	}
}
