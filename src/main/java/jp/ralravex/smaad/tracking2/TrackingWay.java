/*
 * Tracking ways paired with the integer codes the server sends. fromCode scans values() in order
 * and returns UNKNOWN for any code with no match, such as 6.
 */
package jp.ralravex.smaad.tracking2;

public enum TrackingWay {

    COOKIE(0),
    REFERRER(1),
    APP2APP(2),
    FINGERPRINT(3),
    MEDIA_SDK(4),
    EXTERNAL(5),
    COOKIE_AND_FINGERPRINT(9),
    UNKNOWN(99);

    private TrackingWay(int code) {
        this.code = code;
    }

    private int code;

    public int getCode() {
        return this.code;
    }

    public static TrackingWay fromCode(int code) {
        for (TrackingWay trackingWay : TrackingWay.values()) {
            if (trackingWay.getCode() == code) {
                return trackingWay;
            }
        }
        return UNKNOWN;
    }
}
