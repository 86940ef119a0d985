/*
 * Applies the same reset for an Animator: on end, the owner's animating flag clears and dragOffset
 * returns to 0. Start, repeat and cancel do nothing.
 */
package jp.ralravex.smaad.medium.interstitial.slide;

import android.animation.Animator;

class ResetAnimatorListener implements Animator.AnimatorListener {

	final SlideCutinView owner;

	ResetAnimatorListener(SlideCutinView owner) {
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
		owner.animating = false;
		owner.dragOffset = 0;
	}

	@Override
	public void onAnimationCancel(final Animator animation) {
	}
}
