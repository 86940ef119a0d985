/*
 * Calls the owner's completeNextSwipe once a view Animation it listens to ends. The start and
 * repeat callbacks are left empty.
 */
package jp.ralravex.smaad.medium.interstitial.slide;

import android.view.animation.Animation;

class NextSwipeAnimationListener implements Animation.AnimationListener {

	final SlideCutinView owner;

	NextSwipeAnimationListener(SlideCutinView owner) {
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
		owner.completeNextSwipe();
	}
}
