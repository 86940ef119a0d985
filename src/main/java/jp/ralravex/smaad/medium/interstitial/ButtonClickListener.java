/*
 * Click handler that starts the ad-dialog flow for the button's zone and current user id, always
 * with force-show set.
 */
package jp.ralravex.smaad.medium.interstitial;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {

	ButtonClickListener(SMInterstitialButton caller) {
		this.caller = caller;
	}

	final SMInterstitialButton caller;

	@Override
	public void onClick(View v) {
		SMInterstitialDialog.showAdDialog(caller.getContext(), caller.zoneId, caller.userId, true);
	}

}
