/*
 * Forwards a click to the owning view's listener as onNext, and does nothing when no listener is
 * set.
 */
package jp.ralravex.smaad.medium.interstitial.slide.navigation;

import android.view.View;

class NextButtonListener implements View.OnClickListener {

	final NavigationView owner;

	NextButtonListener(NavigationView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.listener != null)
			owner.listener.onNext(owner);
	}
}
