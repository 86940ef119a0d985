package jp.ralravex.smaad.tracking;

/**
 * Delivered through the Handler created in fetchAdvertisingId.
 */
public interface AdIdCallback {
    /**
     * リクエスト完了時のコールバックメソッド
     * @param advertisingId 広告id
     */
    void onAdIdReady(String advertisingId);
}
