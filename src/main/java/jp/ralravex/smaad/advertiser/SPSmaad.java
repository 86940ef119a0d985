/*
 * Entry object for conversion tracking. The constructor fills a ConversionParameter from the
 * context and the manifest meta-data, and onCreate starts a background ConversionTask that is
 * given this instance. The package id falls back to the context's package name when the meta-data
 * value is empty. Repeated onCreate calls on the same instance start no further task, but a new
 * instance would start another.
 */
package jp.ralravex.smaad.advertiser;

import android.content.Context;

import jp.ralravex.smaad.advertiser.conversion.model.ConversionParameter;
import jp.ralravex.smaad.util.MetaDataReader;
import jp.ralravex.smaad.util.MetaKey;
import jp.ralravex.smaad.util.SAINoProguard;
import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.StringUtil;

public final class SPSmaad implements SAINoProguard {
    
    ConversionParameter conversionParameter = new ConversionParameter();
    /**
     * Set on the first onCreate so that later calls on this instance do not start a second
     * ConversionTask thread.
     */
    private boolean isOnCreate = false;

    public ConversionParameter getConversionParameter() {
        return this.conversionParameter;
    }

    public SPSmaad(Context context) {
        this.conversionParameter.setContext(context);
        this.readManifest(context);
    }

    private void readManifest(Context context) {
        this.conversionParameter.setAppId(MetaDataReader.getMetaValue(context, MetaKey.SMAAD_ACCOUNT_ID));
        this.conversionParameter.setRedirectDestination(MetaDataReader.getMetaValue(context, MetaKey.SMAAD_REDIRECT_DESTINATION));
        this.conversionParameter.setPackageId(MetaDataReader.getMetaValue(context, MetaKey.SMAAD_PACKAGENAME));
        // Example: with no package meta-data the value is empty, so the app's own package name
        // from the context is used instead.
        if (StringUtil.isEmpty(this.conversionParameter.getPackageId())) {
            this.conversionParameter.setPackageId(context.getPackageName());
        }
    }

    public void onCreate() {
        try {
            // Log output is switched on before every start, and the catch swallows any Throwable,
            // so nothing thrown in this method reaches the caller.
            SPManager.setOutputLog(true);
            SmaadLog.debug(String.format("start conversion: appid:%s packageid:%s ", this.conversionParameter.getAppId(), this.conversionParameter.getPackageId()));
            if (!this.isOnCreate) {
                this.isOnCreate = true;
                new Thread(new ConversionTask(this)).start();
            }
        } catch (final Throwable th) {}
    }
}
