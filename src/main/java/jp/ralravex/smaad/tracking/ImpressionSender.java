/*
 * Sends an ad impression by building a tracking URI and running the request off the caller's
 * thread. sendImpression gives its arguments to an ImpressionTask on a new minimum-priority thread
 * and returns at once. That task calls buildImpressionUri, which puts zo and ad first, then each
 * params entry, and passes them to TrackingUrls.buildTrackingUri with the impression URL.
 */
package jp.ralravex.smaad.tracking;

import android.content.Context;
import android.net.Uri;

import java.util.Iterator;
import java.util.Map;

/**
 * sdk広告のインプレッションの送信を行う
 */
public final class ImpressionSender {

    /**
     * インプレッションを送信する
     *
     * @param context 広告が表示されたアクティビティなどのメディアアプリのコンテキスト
     * @param zoneId sdk広告の広告枠場id
     * @param adId sdk広告のid
     * @param params インプレッションリクエストに追加するクエリパラメータ
     */
    public static void sendImpression(Context context, String zoneId, String adId, Map params) {
        Thread thread = new Thread(new ImpressionTask(context, zoneId, adId, params));
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    static Uri buildImpressionUri(Context context, String zoneId, String adId, Map params) {
        String[][] enableParams;

        int paramLength = 2;

        if (params != null && !params.isEmpty()) {
            paramLength += params.size();
        }

        enableParams = new String[paramLength][];

        // zoneIdとadIdの配列を初期値とする
        // zo = 広告枠id というパラメータ
        enableParams[0] = new String[] { "zo", zoneId };
        //  ad = 広告id というパラメータ
        enableParams[1] = new String[] { "ad", adId };


        if (params != null && !params.isEmpty()) {
            int i = 2;
            Iterator itr = params.entrySet().iterator();
            while (itr.hasNext()) {
                // Keys and values must be Strings, or the casts throw ClassCastException. Example:
                // params {"a":"1","b":"2"} makes an array of 4 pairs: zo, ad, a, b.
                Map.Entry pairs = (Map.Entry) itr.next();
                String key = (String) pairs.getKey();
                String value = (String) pairs.getValue();
                enableParams[i++] = new String[] { key, value };
            }
        }

        return TrackingUrls.buildTrackingUri(context, AppType.Media, TrackingUrls.getAdImpressionUrl(), enableParams);
    }
}
