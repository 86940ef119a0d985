package jp.ralravex.smaad.medium.interstitial.slide;

import android.view.animation.Animation;

/**
 * This is the Animation-framework counterpart of NextAnimatorListener. Only the end callback
 * completes the swipe.
 */
class NextAnimationListener implements Animation.AnimationListener {
    final SlideCutinPanel panel;

    NextAnimationListener(SlideCutinPanel panel) {
        this.panel = panel;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        this.panel.completeNextSwipe();
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
