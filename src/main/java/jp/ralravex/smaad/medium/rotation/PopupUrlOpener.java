/*
 * Receives a popup's click URL once the device identifier has been appended, and opens it through
 * the intent launcher using the popup's context.
 */
package jp.ralravex.smaad.medium.rotation;

import jp.ralravex.smaad.tracking.UrlCallback;
import jp.ralravex.smaad.util.intent.IntentLauncher;

class PopupUrlOpener implements UrlCallback {

	final PopupWebView popupView;
	PopupUrlOpener(PopupWebView popup) {
		popupView = popup;
	}

	@Override
	public void onUrlReady(String resolvedUrl) {
		IntentLauncher.openUri(popupView.getContext(), resolvedUrl);
	}
}
