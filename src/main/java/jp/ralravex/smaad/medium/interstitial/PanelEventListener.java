/*
 * Ties the slide-in panel view to its dialog. It shows the dialog once the content loads, and
 * dismisses it (which also releases the view and loader) when the panel closes or fails.
 */
package jp.ralravex.smaad.medium.interstitial;

import jp.ralravex.smaad.medium.interstitial.slide.CutinListener;

class PanelEventListener implements CutinListener {

	final SMInterstitialDialog dialog;

	PanelEventListener(SMInterstitialDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onLoaded() {
		this.dialog.show();
	}

	@Override
	public void onClosed() {
		this.dialog.dismiss();
	}

	@Override
	public void onFailed() {
		this.dialog.dismiss();
	}

}
