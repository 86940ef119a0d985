/*
 * Each app type carries the version string that TrackingUrls.buildTrackingUri sends as the version
 * query parameter.
 */
package jp.ralravex.smaad.tracking;

public enum AppType {

    Media("1.0.0"),
    Advertiser("1.0.0");

    private String version;

    public String getVersion() {
        return version;
    }

    AppType(String version) {
        this.version = version;
    }

}
