package jp.ralravex.smaad.advertiser.event;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;

import jp.ralravex.smaad.tracking.TrackingUrls;
import jp.ralravex.smaad.util.NumberUtil;
import jp.ralravex.smaad.util.SAINoProguard;

public class SPEvent implements SAINoProguard {

    long eventId = 0;

    /**
     * Defaults to an empty map. Constructors that take addParams replace it and may set it to
     * null, which the sender skips.
     */
    HashMap addParams = new HashMap();

    Double amount = null;

    public SPEvent(long eventId) {
        this.eventId = eventId;
    }

    public SPEvent(long eventId, HashMap addParams) {
        this.eventId = eventId;
        this.addParams = addParams;
    }

    public SPEvent(long eventId, HashMap addParams, Double amount) {
        this.eventId = eventId;
        this.addParams = addParams;
        this.amount = amount;
    }

    public SPEvent(long eventId, HashMap addParams, int amount) {
        this.eventId = eventId;
        this.addParams = addParams;
        this.amount = NumberUtil.toDouble(amount);
    }

    public SPEvent(long eventId, Double amount) {
        this.eventId = eventId;
        this.amount = amount;
    }

    public SPEvent(long eventId, int amount) {
        this.eventId = eventId;
        this.amount = NumberUtil.toDouble(amount);
    }

    /**
     * Any Throwable is caught and logged under the SmaAD tag, so a failed send never reaches the
     * caller.
     */
    public void send(Activity activity) {
        try {
            perform(activity);
        } catch (Throwable e) {
            Log.e("SmaAD", String.valueOf(e.getMessage()));
        }
    }

    private void perform(Activity activity) {
        TrackingUrls.fetchAdvertisingId(activity, new EventRequestSender(this, activity));
    }
}
