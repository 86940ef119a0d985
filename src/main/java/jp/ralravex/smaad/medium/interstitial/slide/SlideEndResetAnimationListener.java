package jp.ralravex.smaad.medium.interstitial.slide;

import android.view.animation.Animation;

/**
 * This is the Animation-framework twin of SlideEndResetAnimatorListener. Only onAnimationEnd
 * resets the panel.
 */
class SlideEndResetAnimationListener implements Animation.AnimationListener {
    final SlideCutinPanel panel;

    SlideEndResetAnimationListener(SlideCutinPanel panel) {
        this.panel = panel;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        this.panel.animating = false;
        this.panel.dragOffset = 0.0f;
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
