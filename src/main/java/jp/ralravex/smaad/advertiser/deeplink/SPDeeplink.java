/*
 * Entry point for deeplink conversions. conversion reads the activity's launch intent, and
 * sendConversion keeps only a VIEW intent whose data URI carries a token query parameter not seen
 * before. After the account ID is read from meta-data, DeeplinkTokenSender sends the token once
 * the advertising ID has been fetched. Any Throwable is caught and logged, so failures never
 * propagate to the caller.
 */
package jp.ralravex.smaad.advertiser.deeplink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import jp.ralravex.smaad.tracking.TrackingUrls;
import jp.ralravex.smaad.util.MetaDataReader;
import jp.ralravex.smaad.util.MetaKey;
import jp.ralravex.smaad.util.SAINoProguard;
import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.StringUtil;

public class SPDeeplink implements SAINoProguard {

    private SPDeeplink() {

    }

    public static synchronized void conversion(Activity activity) {
        try {
            Intent intent = activity.getIntent();
            if (intent == null) {
                return;
            }
            sendConversion(activity, intent);
        } catch (Throwable e) {
            SmaadLog.debugWithException("failed to deeplink conversion.", e);
        }
    }

    private static synchronized void sendConversion(Activity activity, Intent intent) {
        if (!Intent.ACTION_VIEW.equalsIgnoreCase(intent.getAction())) {
            return;
        }

        // A VIEW intent with no data URI throws here, and the catch in conversion absorbs the
        // exception.
        String token = intent.getData().getQueryParameter("token");
        if (StringUtil.isEmpty(token)) {
            SmaadLog.debug("not found token");
            return ;
        }

        if (DeeplinkTokenCache.hasToken(token)) {
            SmaadLog.debug("already send token");
            return ;
        }

        // The token is cached before the account ID check, so a token dropped because the account
        // ID is missing is not retried later in this process.
        DeeplinkTokenCache.addToken(token);

        String accountId = MetaDataReader.getMetaValue(activity, MetaKey.SMAAD_ACCOUNT_ID);
        String packageName = getPackageName(activity);
        if (StringUtil.isEmpty(accountId)) {
            Log.e("SmaAD", "Account Id == null");
            return ;
        }

        TrackingUrls.fetchAdvertisingId(activity, new DeeplinkTokenSender(token, accountId, packageName, activity));
    }

    /**
     * Prefers the SMAAD_PACKAGENAME meta value and falls back to the context's own package name
     * when that value is empty.
     */
    private static String getPackageName(Context context) {
        String packageName = MetaDataReader.getMetaValue(context,
                MetaKey.SMAAD_PACKAGENAME);
        if (StringUtil.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }
        return packageName;
    }
}
