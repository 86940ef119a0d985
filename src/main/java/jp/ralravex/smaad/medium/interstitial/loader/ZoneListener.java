/*
 * Zone load results: data to show, nothing to show, or failure.
 */
package jp.ralravex.smaad.medium.interstitial.loader;

import jp.ralravex.smaad.medium.model.response.AdResponse;

public interface ZoneListener {
    void onLoaded(AdResponse zoneData);

    void onEmpty();

    void onError();
}
