/*
 * Callback pair that NavigationView's arrow buttons call, passing the view itself.
 */
package jp.ralravex.smaad.medium.interstitial.slide.navigation;

public interface NavigationListener {
	void onPrevious(NavigationView view);
	void onNext(NavigationView view);
}
