/*
 * Button that sends one impression for its zone when built and opens the interstitial dialog flow
 * on each click. The zone id comes from a constructor argument or the zone_id XML attribute. The
 * user id is read at click time, so later setUserId calls take effect.
 */
package jp.ralravex.smaad.medium.interstitial;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.HashMap;

import jp.ralravex.smaad.tracking.ImpressionSender;
import jp.ralravex.smaad.util.SAINoProguard;
import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.StringUtil;

public class SMInterstitialButton extends Button implements SAINoProguard {

	public SMInterstitialButton(Context context, String zoneId) {
		super(context);
		this.zoneId = zoneId;
		this.init();
	}

	public SMInterstitialButton(Context context, String zoneId, String userId) {
		super(context);
		this.zoneId = zoneId;
		this.userId = userId;
		this.init();
	}

	public SMInterstitialButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if(attrs != null) {
			// With null attrs or no zone_id attribute, zoneId stays null; init then logs an error
			// but still sends the impression and sets the listener.
			this.zoneId = attrs.getAttributeValue("http://schemas.android.com/apk/lib/jp.ralravex", "zone_id");
		}

		this.init();
	}

	public SMInterstitialButton(Context context, AttributeSet attr) {
		super(context, attr);

		if(attr != null) {
			this.zoneId = attr.getAttributeValue("http://schemas.android.com/apk/lib/jp.ralravex", "zone_id");
		}

		this.init();
	}

	String zoneId;
	/**
	 * Guards the impression so that init sends it at most once per instance.
	 */
	private boolean isImpressionSend = false;
	String userId;

	public String getUserId() {
		return this.userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	private synchronized void init() {
		if(StringUtil.isEmpty(this.zoneId)) {
			SmaadLog.error("not found zone_id");
		}

		if(! isImpressionSend) {
			isImpressionSend = true;
			// The impression carries the fixed value "0" and an empty parameter map; the user id
			// is not passed.
			ImpressionSender.sendImpression(this.getContext(), this.zoneId, "0", new HashMap<String, String>());
		}

		this.setOnClickListener(new ButtonClickListener(this));
	}

}
