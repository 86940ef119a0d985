package jp.ralravex.smaad.medium.interstitial.slide;

import android.animation.Animator;

/**
 * Finishes a backward swipe when the Animator ends. Cancel does not call completePrevSwipe.
 */
class PrevAnimatorListener implements Animator.AnimatorListener {
    final SlideCutinPanel panel;

    PrevAnimatorListener(SlideCutinPanel panel) {
        this.panel = panel;
    }

    public void onAnimationStart(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
        this.panel.completePrevSwipe();
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
