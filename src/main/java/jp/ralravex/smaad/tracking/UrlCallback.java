/*
 * Receives the finished URL from AppendDeviceIdReport on the Handler's thread.
 */
package jp.ralravex.smaad.tracking;

public interface UrlCallback {
    /**
     * リクエスト完了時のコールバックメソッド
     */
    void onUrlReady(String url);
}
