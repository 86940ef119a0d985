/*
 * Read-only ad entry parsed from one element of the response's adList array. fromJson reads every
 * key with opt getters, so missing keys give empty strings or zero instead of errors. It returns
 * null for iOS ads so that the caller can drop them. Price is converted through NumberUtil and the
 * tracking mode through TrackingWay.
 */
package jp.ralravex.smaad.medium.model.response;

import java.math.BigDecimal;

import jp.ralravex.smaad.tracking2.TrackingWay;
import jp.ralravex.smaad.util.NumberUtil;
import jp.ralravex.smaad.util.SmaadLog;

import org.json.JSONObject;

public class Ad {

	private String adId;
	private String title;
	private String clickUrl;
	private String description;
	private String appId;
	private BigDecimal price;
	private String imageUrl;
	private int sizeX;
	private int sizeY;
	private String osType;
	private TrackingWay trackingWay;
	private String cvCondition;
	private String content;
	private String imageType;
	private String targetAndroidVersion;

	public String getAdId() {
		return this.adId;
	}

	public String getTitle() {
		return this.title;
	}

	public String getClickUrl() {
		return this.clickUrl;
	}

	public String getDescription() {
		return this.description;
	}

	public String getAppId() {
		return this.appId;
	}

	public BigDecimal getPrice() {
		return this.price;
	}

	public String getImageUrl() {
		return this.imageUrl;
	}

	public int getSizeX() {
		return this.sizeX;
	}

	public int getSizeY() {
		return this.sizeY;
	}

	public String getOsType() {
		return this.osType;
	}

	public String getContent() {
		return this.content;
	}

	public String getImageType() {
		return this.imageType;
	}

	public static Ad fromJson(JSONObject json) {
		Ad _return = new Ad();
		try {
			// optString gives "" for a missing key and optInt gives 0, so an incomplete entry
			// still produces an object.
			_return.adId = json.optString("adId");
			_return.trackingWay = TrackingWay.fromCode(json.optInt("trackingWay"));
			_return.appId = json.optString("appId");
			_return.title = json.optString("title");
			_return.clickUrl = json.optString("clickUrl");
			_return.price = NumberUtil.toBigDecimal(json.optString("price"));
			_return.cvCondition = json.optString("cvCondition");
			_return.imageUrl = json.optString("imageUrl");
			_return.sizeX = json.optInt("sizeX");
			_return.sizeY = json.optInt("sizeY");
			_return.osType = json.optString("osType");

			// iOSの広告は無視
			if("ios".equalsIgnoreCase(_return.osType)) {
				return null;
			}

			// These three fields are read only for ads that passed the iOS check.
			_return.imageType = json.optString("imageType");
			_return.content = json.optString("content");
			_return.targetAndroidVersion = json.optString("target_android_version");
		}
		catch(Exception e) {
			SmaadLog.debugWithException("failed to parse ad json", e);
		}
		return _return;
	}

}
