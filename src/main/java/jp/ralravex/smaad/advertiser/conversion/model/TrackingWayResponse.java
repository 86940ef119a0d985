/*
 * Parses the tracking way response JSON into a TrackingWay, defaulting to UNKNOWN.
 */
package jp.ralravex.smaad.advertiser.conversion.model;

import jp.ralravex.smaad.tracking2.TrackingWay;

import org.json.JSONObject;

public class TrackingWayResponse {

    private TrackingWay trackingWay = TrackingWay.UNKNOWN;

    public TrackingWayResponse() {
    }

    public TrackingWay getTrackingWay() {
        return this.trackingWay;
    }

    /**
     * A null object, a missing tracking_way key or any exception yields UNKNOWN. A key whose value
     * is not a number becomes 0 through optInt, and 0 maps to COOKIE.
     */
    public static TrackingWayResponse fromJson(JSONObject json) {
        TrackingWayResponse response = new TrackingWayResponse();

        try {
            if (json == null || !json.has("tracking_way")) {
                return response;
            }

            int code = json.optInt("tracking_way");
            response.trackingWay = TrackingWay.fromCode(code);

        } catch (Exception e) {

        }

        return response;
    }
}
