/*
 * Receives the advertising id fetched for a DialogRequest, then builds a cancelable interstitial
 * dialog and starts loading its ad.
 */
package jp.ralravex.smaad.medium.interstitial;

import jp.ralravex.smaad.tracking.AdIdCallback;

class AdIdResultCallback implements AdIdCallback {

	final DialogRequest request;

	AdIdResultCallback(DialogRequest request) {
		this.request = request;
	}

	@Override
	public void onAdIdReady(String adId) {
		// without a user id the advertising id is used in its place
		if(request.userId == null || request.userId.length() == 0) {
			// The two branches differ only in the id argument. The dialog is not shown here: it
			// shows itself only after its view has loaded.
			SMInterstitialDialog dialog = new SMInterstitialDialog(request.context, request.zoneId, adId, request.forceShow);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.loadAd();
		}
		else {
			SMInterstitialDialog dialog = new SMInterstitialDialog(request.context, request.zoneId, request.userId, request.forceShow);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.loadAd();
		}
	}

}
