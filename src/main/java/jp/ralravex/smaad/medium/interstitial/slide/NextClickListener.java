package jp.ralravex.smaad.medium.interstitial.slide;

import android.view.View;

/**
 * Forwards a click on its view to the panel's animateToNext.
 */
class NextClickListener implements View.OnClickListener {

	final SlideCutinPanel owner;

	NextClickListener(SlideCutinPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.animateToNext();
	}
}
