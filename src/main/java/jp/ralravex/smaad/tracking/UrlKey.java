/*
 * Each constant names one entry in TrackingUrls' per-environment map. DeviceIdKey maps to a query
 * parameter name rather than a URL.
 */
package jp.ralravex.smaad.tracking;

/**
 * urlsByEnvironmentのキーとして使う
 */
enum UrlKey {
    PageTrackingServerUrl,
    TrackingWayUrl,
    FingerprintUrl,
    ConversionSiteOpenUrl,
    IsSiteOpenUrl,
    ConversionReferrerUrl,
    ConversionFingerprintUrl,
    ConversionApp2AppUrl,
    ConversionDeeplinkUrl,
    EventUrl,
    PageMediaRootUrl,
    MediaSDKAdApiUrl,
    AdImpressionUrl,
    ClickUrlHost,
    PageAdRotationUrl,
    DeviceIdKey
}
