/*
 * Reports whether the running API level is at least Eclair or Gingerbread, for choosing cache
 * classes and free-space queries.
 */
package jp.ralravex.smaad.util.cache.disk;

import android.os.Build;

class BuildVersionCheck
{
	public static boolean isEclairOrLater()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
	}

	public static boolean isGingerbreadOrLater()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}
}
