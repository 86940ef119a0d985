/*
 * Answers window.open requests from the ad page with a new PopupWebView. The popup gets the
 * banner's listener and owner, so a click in the new window is still reported as a tap.
 */
package jp.ralravex.smaad.medium.rotation;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class RotationChromeClient extends WebChromeClient {
	
	final RotationWebView owner;
	RotationChromeClient(RotationWebView view) {
		owner = view;
	}
	
	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog,
			boolean isUserGesture, Message resultMsg) {
		PopupWebView popup = new PopupWebView(owner.getContext());
		popup.listener = owner.listener;
		popup.owner = owner.owner;
		WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
		transport.setWebView(popup);
		// Sending the message hands the popup to the opening page; returning true reports that a
		// window was created.
		resultMsg.sendToTarget();
		return true;
	}
}
