/*
 * Handles page events of the rotation web view. A navigation to the click host becomes a tap: the
 * listener is told, the URL is switched to https, a device identifier is appended asynchronously,
 * and ClickUrlOpener opens the result; other URLs load in place. A page finish shows or hides the
 * view according to the error flag and starts the refresh timer. A load error sets that flag and
 * reports failure, and loading one specific error image reports failure and releases the view.
 */
package jp.ralravex.smaad.medium.rotation;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.ralravex.smaad.tracking.TrackingUrls;
import jp.ralravex.smaad.util.NumberUtil;
import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.net.UrlUtil;

class RotationWebViewClient extends WebViewClient {
	final RotationWebView owner;
	
	RotationWebViewClient(RotationWebView view) {
		owner = view;
	}

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (UrlUtil.isSameHost(url, TrackingUrls.getClickUrlHost())) {
            if (owner.listener != null) {
            	owner.listener.onTap(owner.owner);
            }
            TrackingUrls.appendDeviceIdAsync(owner.getContext(), TrackingUrls.toHttpsUrl(url),
            	new ClickUrlOpener(this)
            );
            // Consuming the navigation keeps the banner page in place while the URL opens
            // elsewhere.
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        owner.eventLogger.lap("SmaadRotationView loaded");
        // hasError was set by onReceivedError during this load, so the view is hidden and the
        // timer is not started here.
        if (owner.hasError) {
            owner.setVisibility(View.GONE);
        } else {
            owner.setVisibility(View.VISIBLE);
            // onLoaded fires only on the first successful load; later rotations only show the view
            // and start the timer again.
            if (owner.firstLoad && owner.listener != null) {
            	owner.listener.onLoaded(owner.owner);
            }
            owner.firstLoad = false;
            owner.refreshTimer.start();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        owner.hasError = true;
        SmaadLog.debug(NumberUtil.concat("failed to load rotation image." +
                "[", String.valueOf(errorCode), ":", description, " ]"));
        if (owner.listener != null) {
            owner.listener.onFailed(owner.owner);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    	// The comparison ignores case. After release the web view is destroyed and cannot be
    	// reused.
    	if ("https://media.adserver.example/public/rotation/img/error.jpg".equalsIgnoreCase(url)) {
    		Log.e("SmaAD", "Not Found Image " + url);
            if (owner.listener != null) {
            	owner.listener.onFailed(owner.owner);
            }
    		owner.release();
    	}
    }
}
