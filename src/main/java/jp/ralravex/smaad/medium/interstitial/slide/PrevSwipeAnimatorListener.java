/*
 * Calls the owner's completePrevSwipe when an Animator it listens to reports its end. The start,
 * repeat and cancel callbacks do nothing.
 */
package jp.ralravex.smaad.medium.interstitial.slide;

import android.animation.Animator;

class PrevSwipeAnimatorListener implements Animator.AnimatorListener {

	final SlideCutinView owner;

	PrevSwipeAnimatorListener(SlideCutinView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(final Animator animation) {
	}

	@Override
	public void onAnimationRepeat(final Animator animation) {
	}

	@Override
	public void onAnimationEnd(final Animator animation) {
		owner.completePrevSwipe();
	}

	@Override
	public void onAnimationCancel(final Animator animation) {
	}
}
