/*
 * Receives a click URL once the device identifier has been appended, and opens it outside the
 * banner using the context of the rotation web view.
 */
package jp.ralravex.smaad.medium.rotation;

import jp.ralravex.smaad.tracking.UrlCallback;
import jp.ralravex.smaad.util.intent.IntentLauncher;

class ClickUrlOpener implements UrlCallback {

	final RotationWebViewClient rotationClient;
	ClickUrlOpener(RotationWebViewClient client) {
		rotationClient = client;
	}

	@Override
	public void onUrlReady(String resolvedUrl) {
		IntentLauncher.openUri(this.rotationClient.owner.getContext(), resolvedUrl);
	}

}
