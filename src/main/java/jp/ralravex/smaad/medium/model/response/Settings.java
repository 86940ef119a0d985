/*
 * Zone settings parsed from the response's settings object; the dialog reads viewOption to choose
 * its layout.
 */
package jp.ralravex.smaad.medium.model.response;

import jp.ralravex.smaad.util.SmaadLog;

import org.json.JSONObject;

public class Settings {

	private String title;
	private String zoneId;
	private int sizeX;
	private int sizeY;
	private String zoneType;
	private String viewOption;// ビュー選択
	/**
	 * The default 100 survives only if parsing fails before this key. A successful fromJson
	 * without a rate key sets 0, because optInt returns 0 for missing keys.
	 */
	private int rate = 100;
	private boolean test = false;
	private int dayTerm;
	private int countLimit;
	private String created;

	public String getZoneId() {
		return this.zoneId;
	}

	public String getZoneType() {
		return this.zoneType;
	}

	public String getViewOption(){
		return this.viewOption;
	}

	public int getRate() {
		return this.rate;
	}

	public boolean isTest() {
		return this.test;
	}

	public int getDayTerm() {
		return this.dayTerm;
	}

	public int getCountLimit() {
		return this.countLimit;
	}

	public static Settings fromJson(JSONObject json) {
		Settings _return = new Settings();
		try {
			_return.title = json.optString("title");
			_return.zoneId = json.optString("zoneId");
			_return.zoneType = json.optString("zoneType");
			_return.viewOption = json.optString("viewOption");

			_return.sizeX = json.optInt("sizeX");
			_return.sizeY = json.optInt("sizeY");
			_return.rate = json.optInt("rate");
			// test is true only when isTest is exactly the string "true".
			_return.test = "true".equals(json.optString("isTest"));
			_return.dayTerm = json.optInt("dayTerm");
			_return.countLimit = json.optInt("countLimit");
			_return.created = json.optString("created");
		}
		catch(Exception e) {
			SmaadLog.debugWithException("failed to parse settings json", e);
		}

		return _return;
	}

}
