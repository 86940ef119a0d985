package jp.ralravex.smaad.medium.interstitial.slide;

import android.animation.Animator;

/**
 * Finishes a forward swipe when the Animator ends. A cancelled animation never reaches
 * completeNextSwipe.
 */
class NextAnimatorListener implements Animator.AnimatorListener {
    final SlideCutinPanel panel;

    NextAnimatorListener(SlideCutinPanel panel) {
        this.panel = panel;
    }

    public void onAnimationStart(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
        this.panel.completeNextSwipe();
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
