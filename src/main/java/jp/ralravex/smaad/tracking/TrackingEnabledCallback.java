package jp.ralravex.smaad.tracking;

/**
 * Called on the thread whose Handler fetchTrackingEnabled created.
 */
public interface TrackingEnabledCallback {
    /**
     * 広告idの取得状況をコールバック
     * @param isTracking 広告idが取得できている
     */
    void onTrackingChecked(boolean isTracking);
}
