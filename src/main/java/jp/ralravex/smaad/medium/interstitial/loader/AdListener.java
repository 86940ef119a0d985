/*
 * Callbacks for one ad's image load: a ready interstitial, or the original ad back when its image
 * fails.
 */
package jp.ralravex.smaad.medium.interstitial.loader;

import jp.ralravex.smaad.medium.interstitial.model.InterstitialAd;
import jp.ralravex.smaad.medium.model.response.Ad;

public interface AdListener {
    void onAdReady(InterstitialAd interstitialAd);

    void onAdFallback(Ad ad);
}
