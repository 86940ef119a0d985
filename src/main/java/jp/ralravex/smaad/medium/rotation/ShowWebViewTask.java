/*
 * Runs on the loadAd caller's thread through the handler and loads the fetched zone into the
 * banner's web view, using the interval the view holds at that moment.
 */
package jp.ralravex.smaad.medium.rotation;

class ShowWebViewTask implements Runnable {
	final SettingsResponseHandler responseHandler;
	
	ShowWebViewTask(SettingsResponseHandler handler) {
		responseHandler = handler;
	}

	@Override
	public void run() {
        responseHandler.fetcher.owner.rotationWebView.loadZone(
        	responseHandler.fetcher.zoneId,
        	responseHandler.fetcher.owner.rotationSecond);
	}
	
}
