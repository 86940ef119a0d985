package jp.ralravex.smaad.medium.interstitial.slide;

/**
 * run returns at once, so the thread ends as soon as it starts.
 */
class NoOpRunnable implements Runnable {
    final CutinBaseView view;

    NoOpRunnable(CutinBaseView view) {
        this.view = view;
    }

    public void run() {
    }
}
