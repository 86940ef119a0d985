/*
 * Hosts a window opened by the ad page's script and turns its first navigation to the click host
 * into a tap. PopupWebViewClient sends every URL to openUrl. For a click-host URL, openUrl tells
 * the listener, starts the asynchronous device-id append (PopupUrlOpener later opens the result),
 * then destroys the popup.
 */
package jp.ralravex.smaad.medium.rotation;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.ralravex.smaad.tracking.TrackingUrls;
import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.net.UrlUtil;

public class PopupWebView extends WebView {
	
    public RotationListener listener = null;
	public SMRotationView owner = null;
	/**
	 * Set after the first click-host URL is handled, so the page-start and override callbacks
	 * firing for the same URL produce only one tap and one open.
	 */
	private boolean clickHandled = false;
	private WebViewClient client = new PopupWebViewClient(this);
	
	public PopupWebView(Context context) {
		super(context);
		this.setWebViewClient(client);
	}
	
	void openUrl(String url) {
		if (clickHandled) {
			return;
		}
		if (UrlUtil.isSameHost(url, TrackingUrls.getClickUrlHost())) {
	        if (listener != null) {
	        	listener.onTap(owner);
	        }
	        TrackingUrls.appendDeviceIdAsync(getContext(), TrackingUrls.toHttpsUrl(url),
	        	new PopupUrlOpener(this)
	        );
			clickHandled = true;
			destroyWebView();
		}
	}
	
	public void destroyWebView() {
		try {
			removeAllViews();
			this.destroyDrawingCache();
			this.setWebViewClient(null);
			this.setWebChromeClient(null);
		} catch (Exception e) {
			SmaadLog.debugException(e);
		}
		try {
			// WebViewの破棄.
			destroy();
		} catch (Exception e) {
			SmaadLog.debugException(e);
		}
	}

}
