/*
 * Checks the ad API response on the request thread and, if it is usable, posts ShowWebViewTask to
 * the view's handler. A response is usable only when the status is 200, the settings sizes convert
 * to positive pixels and adList has a first entry. Any other outcome, including onError, is only
 * logged and the listener is not told.
 */
package jp.ralravex.smaad.medium.rotation;

import android.util.Log;

import java.net.HttpURLConnection;

import jp.ralravex.smaad.util.NumberUtil;
import jp.ralravex.smaad.util.display.DimensionUtil;
import jp.ralravex.smaad.util.net.ResponseCallback;
import jp.ralravex.smaad.util.http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

class SettingsResponseHandler implements ResponseCallback {

	final SettingsFetcher fetcher;
	SettingsResponseHandler(SettingsFetcher fetcher) {
		this.fetcher = fetcher;
	}

	@Override
	public void onResponse(HttpResponse res) {
        try {
        	if (res.statusCode != HttpURLConnection.HTTP_OK) {
        		throw new Exception("ResponseCode = " + res.statusCode);
        	}
            String data = res.readContent("UTF-8");
            JSONObject root = new JSONObject(data);
            JSONObject settings = root.getJSONObject("settings");
            String sizeX = settings.optString("sizeX");
            String sizeY = settings.optString("sizeY");
            // The dp sizes are stored on the view before the check below, and RotationViewListener
            // later uses these values to size the web view.
            fetcher.owner.width = DimensionUtil.dpToPx(fetcher.owner.getContext(), NumberUtil.parseInt(sizeX));
            fetcher.owner.height = DimensionUtil.dpToPx(fetcher.owner.getContext(), NumberUtil.parseInt(sizeY));
            if (fetcher.owner.width <= 0 || fetcher.owner.height <= 0) {
                throw new Exception("invalid size");
            }
            JSONArray ads = root.getJSONArray("adList");
            // isNull(0) is true both for an empty array and for a null first entry, so either is
            // rejected.
            if (ads.isNull(0)) {
                throw new Exception("Ad is none");
            }
            fetcher.handler.post(new ShowWebViewTask(this));
        } catch(Exception e) {
            Log.e("SmaAD", String.valueOf(e.getMessage()));
            Log.e("SmaAD", "API DATA is Invalid");
        }
	}

	@Override
	public void onError(Exception e) {
		Log.e("SmaAD", "Fail to access API");
	}

}
