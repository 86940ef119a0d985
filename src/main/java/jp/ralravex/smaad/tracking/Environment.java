/*
 * TrackingUrls fixes Release as the environment and fills in URLs only for it.
 */
package jp.ralravex.smaad.tracking;

/**
 * 接続先環境を表す
 */
enum Environment {

    Debug,

    Staging,

    Release;
}
