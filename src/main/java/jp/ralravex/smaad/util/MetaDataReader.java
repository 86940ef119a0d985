/*
 * Reads one manifest application meta-data value, named by a MetaKey, as a string.
 */
package jp.ralravex.smaad.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaDataReader {
   public static String getMetaValue(Context context, MetaKey key) {
       try {
           String keyCode = key.getKey();
           ApplicationInfo info = null;
           info = context.getPackageManager()
                   .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

           String value = null;
           // A missing key yields null. Any exception, including a null metaData bundle, also
           // yields null through the catch.
           if (info != null && info.metaData.containsKey(keyCode)) {
               // Non-string values are stringified, so an integer entry comes back as its decimal
               // text.
               value = info.metaData.get(keyCode).toString();
           }
           return value;
       } catch (Exception e) {
           return null;
       }
   }
}
