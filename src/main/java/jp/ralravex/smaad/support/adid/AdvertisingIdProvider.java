/*
 * Reads the advertising ID through Google Play services. It returns an empty string when Play
 * services are unavailable, when no info is returned, or when the ID is empty. Exceptions from the
 * client call propagate to the caller.
 */
package jp.ralravex.smaad.support.adid;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.identifier.AdvertisingIdClient.Info;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import jp.ralravex.smaad.util.StringUtil;

public final class AdvertisingIdProvider {
    public static String getAdvertisingId(Context context) throws Exception {
        final int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (ConnectionResult.SUCCESS != result) {
            return "";
        }

        // getAdvertisingIdInfo blocks, so this must not run on the main thread.
        final Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        if (info == null) {
            return "";
        }

        final String id = info.getId();
        if (StringUtil.isEmpty(id)) {
            return "";
        }

        return id;
    }
}
