/*
 * Forwards every click on the view it is attached to to the owner's animateToNext, and holds no
 * state except that owner.
 */
package jp.ralravex.smaad.medium.interstitial.slide;

import android.view.View;

class NextArrowClickListener implements View.OnClickListener {

	final SlideCutinView owner;

	NextArrowClickListener(SlideCutinView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		owner.animateToNext();
	}
}
