package jp.ralravex.smaad.medium.interstitial.slide;

/**
 * Events reach implementers through CutinBaseView's Handler, after the triggering call has
 * returned.
 */
public interface CutinListener {
    void onClosed();

    void onFailed();

    void onLoaded();
}
