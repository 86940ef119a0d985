/*
 * Central lookup for the SDK's endpoint URLs, plus helpers that build and adjust tracking URLs. A
 * static block fills a per-environment map keyed by UrlKey, and every getter reads from the map
 * for the fixed currentEnvironment. buildTrackingUri appends the caller's parameters, then the SDK
 * version, package name and app version, while appendMissingParams and toHttpsUrl rewrite existing
 * URLs. The three async methods start a worker thread that reads the advertising ID and posts the
 * result back through a Handler made on the calling thread.
 */
package jp.ralravex.smaad.tracking;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * URLの切り替え管理クラス
 */
public final class TrackingUrls {

    /**
     * 接続先環境
     */
    private static final Environment currentEnvironment = Environment.Release;

    /**
     * 環境ごとのURLマップ
     */
    private static final Map urlsByEnvironment = new HashMap();

    static {
        //本番環境
        urlsByEnvironment.put(Environment.Release, new HashMap());
        ((Map) urlsByEnvironment.get(Environment.Release)).put(UrlKey.TrackingWayUrl, "https://tr.smaad.net/sdk/android_tracking_way");
        ((Map) urlsByEnvironment.get(Environment.Release)).put(UrlKey.FingerprintUrl, "https://tr.smaad.net/public/fp_android.html");
        ((Map) urlsByEnvironment.get(Environment.Release)).put(UrlKey.PageTrackingServerUrl, "https://tr.smaad.net");
        ((Map) urlsByEnvironment.get(Environment.Release)).put(UrlKey.ConversionSiteOpenUrl, "https://tr.smaad.net/app");
        ((Map) urlsByEnvironment.get(Environment.Release)).put(UrlKey.IsSiteOpenUrl, "https://tr.smaad.net/sdk/is_site_open_android");
        ((Map) urlsByEnvironment.get(Environment.Release)).put(UrlKey.ConversionReferrerUrl, "https://tr.smaad.net/referrer");
        ((Map) urlsByEnvironment.get(Environment.Release)).put(UrlKey.ConversionFingerprintUrl, "https://tr.smaad.net/fp_cv");
        ((Map) urlsByEnvironment.get(Environment.Release)).put(UrlKey.ConversionApp2AppUrl, "https://tr.smaad.net/a2a/smaad");
        ((Map) urlsByEnvironment.get(Environment.Release)).put(UrlKey.ConversionDeeplinkUrl, "https://tr.smaad.net/deeplink");
        ((Map) urlsByEnvironment.get(Environment.Release)).put(UrlKey.EventUrl, "https://event.smaad.net/event");
        ((Map) urlsByEnvironment.get(Environment.Release)).put(UrlKey.PageMediaRootUrl, "https://media.smaad.net");
        ((Map) urlsByEnvironment.get(Environment.Release)).put(UrlKey.ClickUrlHost, "https://tr.smaad.net/redirect");
        ((Map) urlsByEnvironment.get(Environment.Release)).put(UrlKey.MediaSDKAdApiUrl, "https://media.smaad.net/ad_api_sdk");
        ((Map) urlsByEnvironment.get(Environment.Release)).put(UrlKey.AdImpressionUrl, "https://media.smaad.net/imp");
        ((Map) urlsByEnvironment.get(Environment.Release)).put(UrlKey.PageAdRotationUrl, "https://media.smaad.net/rotation_sdk");
        ((Map) urlsByEnvironment.get(Environment.Release)).put(UrlKey.DeviceIdKey, "device_id");

    }

    /**
     * 現在の環境のURLマップを取得する
     */
    private static Map currentUrls() {
        // Only the Release entry is filled in the static block. With any other environment this
        // returns null, and every getter below throws NullPointerException.
        return (Map) urlsByEnvironment.get(currentEnvironment);
    }

    /**
     * TrackingWayURLを取得する
     */
    public static String getTrackingWayUrl() {
        // Each getter casts one value from the current map, and a key with no entry yields null
        // rather than an exception.
        return (String) currentUrls().get(UrlKey.TrackingWayUrl);
    }

    /**
     * ConversionSiteOpenURLを取得する
     */
    public static String getConversionSiteOpenUrl() {
        return (String) currentUrls().get(UrlKey.ConversionSiteOpenUrl);
    }

    /**
     * IsSiteOpen用のURLを取得する
     */
    public static String getIsSiteOpenUrl() {
        return (String) currentUrls().get(UrlKey.IsSiteOpenUrl);
    }

    /**
     * ConversionReferrerURLを取得する
     */
    public static String getConversionReferrerUrl() {
        return (String) currentUrls().get(UrlKey.ConversionReferrerUrl);
    }

    /**
     * ConversionApp2AppURLを取得する
     */
    public static String getConversionApp2AppUrl() {
        return (String) currentUrls().get(UrlKey.ConversionApp2AppUrl);
    }

    /**
     * FingerprintURLを取得する
     */
    public static String getFingerprintUrl() {
        return (String) currentUrls().get(UrlKey.FingerprintUrl);
    }

    /**
     * ConversionFingerprintURLを取得する
     */
    public static String getConversionFingerprintUrl() {
        return (String) currentUrls().get(UrlKey.ConversionFingerprintUrl);
    }

    /**
     * ConversionDeeplinkURLを取得する
     */
    public static String getConversionDeeplinkUrl() {
        return (String) currentUrls().get(UrlKey.ConversionDeeplinkUrl);
    }

    /**
     * メディアアプリでSDK広告を表示する時に取得するURLを取得する
     */
    public static String getMediaSdkAdApiUrl() {
        return (String) currentUrls().get(UrlKey.MediaSDKAdApiUrl);
    }

    /**
     * SDK広告のインプレッションURLを取得する
     */
    public static String getAdImpressionUrl() {
        return (String) currentUrls().get(UrlKey.AdImpressionUrl);
    }

    /**
     * メディアページのRootURLを取得する
     */
    public static String getPageMediaRootUrl() {
        return (String) currentUrls().get(UrlKey.PageMediaRootUrl);
    }

    /**
     * リダイレクトトラッキング用URLを取得する
     */
    public static String getClickUrlHost() {
        return (String) currentUrls().get(UrlKey.ClickUrlHost);
    }

    /**
     * eventトラッキング用URLを取得する
     */
    public static String getEventUrl() {
        return (String) currentUrls().get(UrlKey.EventUrl);
    }

    /**
     * 端末識別子のパラメータキーを取得する
     */
    public static String getDeviceIdKey() {
        // Returns a query parameter name, not a URL. AppendDeviceIdReport writes the same name,
        // device_id, as a literal, so the two must change together.
        return (String) currentUrls().get(UrlKey.DeviceIdKey);
    }

    /**
     * Returns the host app's versionName, or "unknown" when the package lookup throws.
     * buildTrackingUri reads the same value itself but leaves the parameter out on failure
     * instead.
     */
    public static String getAppVersion(Context context) {
        try {
            return context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;

        } catch (Exception e) {
            return "unknown";
        }
    }

    /**
     * Same as buildTrackingUriWithScheme with forceHttp false, so the scheme of url is kept.
     */
    public static Uri buildTrackingUri(Context context, AppType appType, String url, String[]... params) {
        return buildTrackingUriWithScheme(context, appType, false, url, params);
    }

    /**
     * Parses url, keeping any query it already has, and appends each usable params pair in order.
     * It then adds version and app, and adds app_version when the lookup works. Example: params
     * {"zo","z1"}, {"flag"}, null give
     * ?zo=z1&flag=&version=1.0.0&app=<package>&app_version=<versionName>.
     */
    public static Uri buildTrackingUriWithScheme(Context context, AppType appType, boolean forceHttp, String url, String[]... params) {
        Uri.Builder builder = Uri.parse(url)
                .buildUpon();

        if (params != null) {
            for (String[] param : params) {
                // Null and empty pairs are skipped. A one-element pair is a key with no value, and
                // any elements past the second are ignored.
                if (param == null) continue;

                if (param.length != 0) {
                    String key = null;
                    String value = null;

                    if (param.length == 1) {
                        key = param[0];
                    } else if (param.length > 1) {
                        key = param[0];
                        value = param[1];
                    }

                    if (key != null) {
                        // A null value is sent as an empty string, so the key still appears.
                        if (value == null) value = "";
                        builder.appendQueryParameter(key, value);
                    }
                }
            }
        }

        // appendQueryParameter adds rather than replaces. A caller pair named version, app or
        // app_version therefore leaves two copies of that key.
        builder.appendQueryParameter("version", appType.getVersion());
        builder.appendQueryParameter("app", context.getPackageName());
        try {
            // If the package lookup fails, the exception is swallowed and app_version is left out.
            String appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            builder.appendQueryParameter("app_version", appVersion);
        } catch (Exception e) {
        }

        // forceHttp takes effect only below API level 9 (Gingerbread); on newer devices the scheme
        // of url is kept.
        if (forceHttp && Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            builder.scheme("http");
        }

        return builder.build();
    }

    /**
     * 不足があった場合パラメータを追加するメソッド。
     *
     * @param params 追加するパラメータのハッシュマップ
     */
    public static String appendMissingParams(String url, Map params) {
        // Adds each params entry only when the original URL has no query parameter of that name. A
        // key already present, even with an empty value, keeps its value. Example: url ?a=1 with
        // params {a=2, b=3} gives ?a=1&b=3. With null params, url is returned unchanged.
        if (params != null) {
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();
            String q = null;

            Iterator it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry) it.next();
                String key = (String) pairs.getKey();
                String value = (String) pairs.getValue();

                q = uri.getQueryParameter(key);

                if (q == null) {
                    builder.appendQueryParameter(key, value);
                }
            }

            return builder.build().toString();

        } else {
            return url;
        }
    }

    /**
     * 端末に応じたscheme(http,https)に置き換えたURLを作成する
     */
    public static String toHttpsUrl(String url) {
        // Sets the scheme to http below API level 9 and to https otherwise, keeping the rest of
        // the URL. If parsing or building throws, the input is returned unchanged.
        try {
            Uri.Builder builder = Uri.parse(url).buildUpon();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                builder.scheme("http");
            } else {
                builder.scheme("https");
            }

            return builder.build().toString();

        } catch (Exception e) {
            return url;
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one, such as the main thread. The callback then runs there after the worker thread reads
     * the advertising ID.
     */
    public static void fetchTrackingEnabled(Context context, TrackingEnabledCallback callback) {
        Handler handler = new Handler();
        TrackingEnabledTask task = new TrackingEnabledTask(context, handler, callback);
        (new Thread(task)).start();
    }

    /**
     * Same threading as fetchTrackingEnabled, but the task posts an AdIdReport built from the
     * advertising ID.
     */
    public static void fetchAdvertisingId(Context context, AdIdCallback callback) {
        Handler handler = new Handler();
        AdIdTask task = new AdIdTask(context, handler, callback);
        (new Thread(task)).start();
    }

    /**
     * Same threading again. The posted AppendDeviceIdReport adds the ID to url as device_id, or
     * calls callback with url unchanged when that fails.
     */
    public static void appendDeviceIdAsync(Context context, String url, UrlCallback callback) {
        Handler handler = new Handler();
        AppendDeviceIdTask task = new AppendDeviceIdTask(context, handler, url, callback);
        (new Thread(task)).start();
    }

    /**
     * Returns a new empty map on each call. ImpressionTask passes it as the request headers.
     */
    public static synchronized Map getHeaders(Context context) {
        return new HashMap();
    }
}
