/*
 * Marks the owner idle when a view Animation ends. animating goes false, so drags and slides are
 * accepted again, and dragOffset returns to 0.
 */
package jp.ralravex.smaad.medium.interstitial.slide;

import android.view.animation.Animation;

class ResetAnimationListener implements Animation.AnimationListener {

	final SlideCutinView owner;

	ResetAnimationListener(SlideCutinView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(final Animation animation) {
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public void onAnimationEnd(final Animation animation) {
		owner.animating = false;
		owner.dragOffset = 0;
	}
}
