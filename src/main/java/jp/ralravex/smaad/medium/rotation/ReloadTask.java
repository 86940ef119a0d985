/*
 * Run by the refresh timer to reload the stored zone with the stored interval, which rotates the
 * banner.
 */
package jp.ralravex.smaad.medium.rotation;

class ReloadTask implements Runnable {
	final RotationWebView view;
	ReloadTask(RotationWebView owner) {
		view = owner;
	}

	@Override
	public void run() {
        view.loadZone(view.zoneId, view.intervalSeconds);
	}
	
}
