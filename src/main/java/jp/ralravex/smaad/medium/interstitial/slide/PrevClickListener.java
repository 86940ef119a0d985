package jp.ralravex.smaad.medium.interstitial.slide;

import android.view.View;

/**
 * Forwards a click on its view to the panel's animateToPrevious.
 */
class PrevClickListener implements View.OnClickListener {

	final SlideCutinPanel owner;

	PrevClickListener(SlideCutinPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.animateToPrevious();
	}
}
