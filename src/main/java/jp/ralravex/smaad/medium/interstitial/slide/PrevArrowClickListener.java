/*
 * Forwards every click on the view it is attached to to the owner's animateToPrevious, and holds
 * no state except that owner.
 */
package jp.ralravex.smaad.medium.interstitial.slide;

import android.view.View;

class PrevArrowClickListener implements View.OnClickListener {

	final SlideCutinView owner;

	PrevArrowClickListener(SlideCutinView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		owner.animateToPrevious();
	}
}
