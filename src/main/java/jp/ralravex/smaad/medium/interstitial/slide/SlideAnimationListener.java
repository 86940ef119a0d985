package jp.ralravex.smaad.medium.interstitial.slide;

import android.view.animation.Animation;

/**
 * Hands the end of the slide-out animation to the panel. Start and repeat are ignored.
 */
class SlideAnimationListener implements Animation.AnimationListener {

	final SlideCutinPanel owner;

	SlideAnimationListener(SlideCutinPanel owner) {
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
