/*
 * Sends every URL the popup meets to openUrl, both when an override is asked and when a page
 * starts, so whichever callback comes first is handled; returning true keeps the popup from
 * loading URLs itself.
 */
package jp.ralravex.smaad.medium.rotation;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PopupWebViewClient extends WebViewClient {
	final PopupWebView popup;
	
	PopupWebViewClient(PopupWebView view) {
		popup = view;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		popup.openUrl(url);
		return true;
	}
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		popup.openUrl(url);
	}
}
