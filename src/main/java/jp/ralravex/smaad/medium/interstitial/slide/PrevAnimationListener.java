package jp.ralravex.smaad.medium.interstitial.slide;

import android.view.animation.Animation;

/**
 * Hands the end of the slide to the previous ad to the panel. Start and repeat are ignored.
 */
class PrevAnimationListener implements Animation.AnimationListener {

	final SlideCutinPanel owner;

	PrevAnimationListener(SlideCutinPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.completePrevSwipe();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
