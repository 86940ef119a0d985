/*
 * Forwards the loader's outcome to the dialog. Loaded data builds the view; an empty result or an
 * error only releases resources, and the unshown dialog stays hidden.
 */
package jp.ralravex.smaad.medium.interstitial;

import jp.ralravex.smaad.medium.interstitial.loader.ZoneListener;
import jp.ralravex.smaad.medium.model.response.AdResponse;

class ZoneDataCallback implements ZoneListener {

	final SMInterstitialDialog dialog;

	ZoneDataCallback(SMInterstitialDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onLoaded(AdResponse data) {
		dialog.setView(data);
	}

	@Override
	public void onEmpty() {
		dialog.exit();
	}

	@Override
	public void onError() {
		dialog.exit();
	}

}
