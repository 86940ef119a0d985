package jp.ralravex.smaad.advertiser.conversion.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.ralravex.smaad.advertiser.SPSmaad;
import jp.ralravex.smaad.advertiser.conversion.SPConversionManager;
import jp.ralravex.smaad.util.SAINoProguard;
import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.preference.PreferenceHelper;

/**
 * Broadcast receiver class to get install referrer.
 */
public class SPConversionInstallReceiver extends BroadcastReceiver implements SAINoProguard {
    /**
     * Stores the received install referrer and launches the conversion if it is pending.
     *
     * @param context the Context in which the receiver is running.
     * @param intent the Intent being received.
     */
    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra("referrer")) {
            return ;
        }

        if (context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }

        String referrer = intent.getStringExtra("referrer");
        PreferenceHelper.putString(context, "smaadInstallReferrer", referrer);
        SmaadLog.debug("get referrer." + referrer);

        SPSmaad sai = new SPSmaad(context);

        if (!SPConversionManager.isLaunchedConversion(sai.getConversionParameter())
                && PreferenceHelper.getBoolean(context, "smaad_referrer_sending", false)) {
            SmaadLog.debug("launch conversion from referrer.");
            sai.onCreate();
        }
    }

    /**
     * Returns install referrer from preference.
     *
     * @param context the context.
     * @return install referrer.
     */
    public static String getInstallReferrer(Context context) {
        return PreferenceHelper.getString(context,
                "smaadInstallReferrer", null);
    }
}
