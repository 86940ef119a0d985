/*
 * Checks how TrackingWayResponse.fromJson turns the numeric tracking_way field into a TrackingWay.
 * Codes 0 to 3 and 9 each have a way; any other code, a missing field or a null object gives
 * UNKNOWN instead of an exception.
 */
package jp.ralravex.smaad.tracking;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.ralravex.smaad.advertiser.conversion.model.TrackingWayResponse;
import jp.ralravex.smaad.tracking2.TrackingWay;

/** The server's tracking_way code and the way the conversion takes. */
@RunWith(RobolectricTestRunner.class)
public class TrackingWayTest {

    /**
     * Parses the text with org.json first, so malformed JSON fails in the test itself rather than
     * inside fromJson.
     */
    private static TrackingWay read(String json) throws Exception {
        return TrackingWayResponse.fromJson(new JSONObject(json)).getTrackingWay();
    }

    @Test
    public void codesMapToWaysAndUnknownOtherwise() throws Exception {
        assertEquals(TrackingWay.COOKIE, read("{\"tracking_way\": 0}"));
        assertEquals(TrackingWay.REFERRER, read("{\"tracking_way\": 1}"));
        assertEquals(TrackingWay.APP2APP, read("{\"tracking_way\": 2}"));
        assertEquals(TrackingWay.FINGERPRINT, read("{\"tracking_way\": 3}"));
        assertEquals(TrackingWay.COOKIE_AND_FINGERPRINT, read("{\"tracking_way\": 9}"));
        // 6 lies in the gap between 3 and 9, so the known codes are not one contiguous range.
        assertEquals(TrackingWay.UNKNOWN, read("{\"tracking_way\": 6}"));
        assertEquals(TrackingWay.UNKNOWN, read("{}"));
        // A null JSONObject is accepted and reads as UNKNOWN.
        assertEquals(TrackingWay.UNKNOWN, TrackingWayResponse.fromJson(null).getTrackingWay());
    }
}
