package jp.ralravex.smaad.medium.interstitial.slide;

import android.animation.Animator;

/**
 * Resets the panel's drag state when an Animator ends. Cancel and repeat leave the state
 * unchanged.
 */
class SlideEndResetAnimatorListener implements Animator.AnimatorListener {
    final SlideCutinPanel panel;

    SlideEndResetAnimatorListener(SlideCutinPanel panel) {
        this.panel = panel;
    }

    public void onAnimationStart(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
        this.panel.animating = false;
        this.panel.dragOffset = 0.0f;
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
