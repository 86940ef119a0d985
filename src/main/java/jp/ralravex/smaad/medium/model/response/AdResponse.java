/*
 * Parsed ad-server response holding the zone settings and the non-iOS ads from adList.
 */
package jp.ralravex.smaad.medium.model.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdResponse {

	private Settings settings;
	private List ads = new ArrayList();

	public Settings getSettings() {
		return this.settings;
	}

	public List getAds() {
		return this.ads;
	}

	private AdResponse() {}

	public static AdResponse fromJson(JSONObject json) {

		AdResponse _return = new AdResponse();
		try {
			_return.settings = Settings.fromJson(json.optJSONObject("settings"));
			JSONArray jsonAds = json.optJSONArray("adList");
			// A missing adList makes jsonAds null, and the length call then throws, so the whole
			// response becomes null. Null results from Ad.fromJson (iOS ads) are skipped.
			for(int i = 0; i < jsonAds.length(); i++) {
				Ad ad = Ad.fromJson(jsonAds.optJSONObject(i));
				if(ad != null) {
					_return.ads.add(ad);
				}
			}
		}
		catch(Exception e) {
			return null;
		}

		return _return;
	}

}
