/*
 * Continues loadAd once tracking availability is known. Without tracking, it reports failure to
 * the view's listener and stops. Otherwise it builds the ad API URL with zone, app version and SDK
 * version, and runs the request on a new thread whose result goes to SettingsResponseHandler.
 */
package jp.ralravex.smaad.medium.rotation;

import android.os.Handler;

import java.util.HashMap;

import jp.ralravex.smaad.tracking.AppType;
import jp.ralravex.smaad.tracking.TrackingEnabledCallback;
import jp.ralravex.smaad.tracking.TrackingUrls;
import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.net.HttpRequest;

class SettingsFetcher implements TrackingEnabledCallback {

	final SMRotationView owner;
	final String zoneId;
	/**
	 * Handler of the thread that called loadAd, used to return to that thread after the request.
	 */
	final Handler handler;
	
	SettingsFetcher(SMRotationView view, String zoneID, Handler h) {
		owner = view;
		zoneId = zoneID;
		handler = h;
	}

	@Override
	public void onTrackingChecked(boolean isTrackingEnabled) {
		if (!isTrackingEnabled) {
	        SmaadLog.debug("failed to get advertising id");
	        if (owner.listener != null) {
	        	owner.listener.onFailed(owner);
	        }
	        return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
        params.put("zo", zoneId);
        params.put("app_version", TrackingUrls.getAppVersion(owner.getContext()));
        params.put("version", AppType.Media.getVersion());
        String requestUrl = TrackingUrls.appendMissingParams(TrackingUrls.getMediaSdkAdApiUrl(), params);
        // A new thread is started per request, and nothing here joins or cancels it.
        Thread thread = new Thread(new HttpRequest(requestUrl, null, new SettingsResponseHandler(this)));
        thread.start();
	}

}
