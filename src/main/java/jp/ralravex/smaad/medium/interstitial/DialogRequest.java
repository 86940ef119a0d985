/*
 * Carries the arguments of one showAdDialog call through two asynchronous steps. After the
 * tracking check it fetches the advertising id, and AdIdResultCallback reads these fields to build
 * the dialog.
 */
package jp.ralravex.smaad.medium.interstitial;

import android.content.Context;

import jp.ralravex.smaad.tracking.TrackingEnabledCallback;
import jp.ralravex.smaad.tracking.TrackingUrls;
import jp.ralravex.smaad.util.SmaadLog;

final class DialogRequest implements TrackingEnabledCallback {

	final Context context;
	final String userId;
	final String zoneId;
	final boolean forceShow;

	DialogRequest(Context context, String userId, String zoneId, boolean forceShow) {
		this.context = context;
		this.userId = userId;
		this.zoneId = zoneId;
		this.forceShow = forceShow;
	}

	@Override
	public void onTrackingChecked(boolean enabled) {
		// When tracking is disabled the request ends here, and no dialog is ever created.
		if(! enabled) {
			SmaadLog.debug("failed to get advertising id");
			return ;
		}
		TrackingUrls.fetchAdvertisingId(context, new AdIdResultCallback(this));
	}

}
