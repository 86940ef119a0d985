/*
 * Static entry points that pass disk-cache and logging settings straight to SdkSettings. Each
 * method is a one-line delegate and adds no checks of its own.
 */
package jp.ralravex.smaad.medium;

import android.content.Context;

import jp.ralravex.smaad.tracking.SdkSettings;
import jp.ralravex.smaad.util.SAINoProguard;

public class SMManager implements SAINoProguard {

	public static void setUseDiskCache(Context context, boolean use) {
		SdkSettings.setUseDiskCache(context, use);
	}

	public static void setDiskCacheCapacity(Context context, long capacity) {
		SdkSettings.setDiskCacheCapacity(context, capacity);
	}

	public static void deleteDiskCache(Context context) {
		SdkSettings.deleteDiskCache(context);
	}

	public static void setOutputLog(boolean outputLog) {
		SdkSettings.setOutputLog(outputLog);
	}

}
