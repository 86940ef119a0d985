/*
 * Forwards a click to the owning view's listener as onPrevious, and does nothing when no listener
 * is set.
 */
package jp.ralravex.smaad.medium.interstitial.slide.navigation;

import android.view.View;

class PrevButtonListener implements View.OnClickListener {

	final NavigationView owner;

	PrevButtonListener(NavigationView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.listener != null)
			owner.listener.onPrevious(owner);
	}
}
