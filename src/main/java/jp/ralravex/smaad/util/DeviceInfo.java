/*
 * Collects device and network details for the SDK. Permission checks through PermissionChecker
 * decide which Android API each getter may call, and each getter returns null when a source fails.
 * getUuid chains those getters into a fallback sequence of SHA-1 hashes and keeps the result in
 * DiskCache, so later calls return the same identifier.
 */
package jp.ralravex.smaad.util;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

import jp.ralravex.smaad.support.adid.SafeAdvertisingIdProvider;
import jp.ralravex.smaad.util.net.HttpRequest;
import jp.ralravex.smaad.util.cache2.DiskCache;
import jp.ralravex.smaad.util.io.CryptoUtil;

public final class DeviceInfo {

    /**
     * Returns whether the device appears to be online, trying the connectivity service first and a
     * live HTTP request second.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            // Throwing here sends a missing permission into the catch below, which logs it and
            // falls through to the HTTP probe.
            if (!PermissionChecker.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                throw new Exception("not permission: " + Manifest.permission.ACCESS_NETWORK_STATE);
            }
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = null;
            info = manager.getActiveNetworkInfo();
            // A null active network means no connection; a network that exists but is not yet
            // connected also counts as offline.
            return info != null && info.isConnected();
        } catch (Exception e) {
            SmaadLog.debugException(e);
        }

        // Without network state access, probe connectivity with a real request
        final boolean[] results = new boolean[] { false };
        // run() is called on this thread, and the array is read straight afterwards.
        new HttpRequest("http://ntp-a1.nict.go.jp/cgi-bin/json", null, 10000, 10000, new NetworkCheckCallback(results)).run();
        return results[0];
    }

    /**
     * Returns null when the phone-state permission is not in the manifest or the telephony call
     * throws.
     */
    public static String getPhoneId(Context context) {
        try {
            if (!PermissionChecker.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                return null;
            }
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            SmaadLog.debugException(e);
        }
        return null;
    }

    /**
     * Uses the Wi-Fi service when its permission is declared; otherwise, on Gingerbread and later,
     * it scans the network interfaces directly.
     */
    public static String getMacAddress(Context context) {
        try {
            if (PermissionChecker.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
                // If getNetworkInterfaces returns null, Collections.list throws, and the catch
                // turns that into a null result.
                for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    String name = intf.getName();
                    if (name == null || name.length() <= 0) {
                        continue;
                    }
                    byte[] mac = intf.getHardwareAddress();
                    // Interfaces with no hardware address, such as loopback, are skipped, and the
                    // first usable one wins.
                    if (mac == null || mac.length <= 0) {
                        continue;
                    }
                    StringBuilder sb = new StringBuilder();
                    for (byte octet : mac) {
                        if (sb.length() > 0) {
                            sb.append(":");
                        }
                        // Each byte becomes two lowercase hex digits, so bytes 0x0A, 0xBF give
                        // "0a:bf"; a negative byte prints as its unsigned value.
                        sb.append(String.format("%02x", octet));
                    }
                    return sb.toString();
                }
            }
            return null;
        } catch (Exception e) {
            SmaadLog.debugException(e);
        }
        return null;
    }

    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return null;
    }

    public static String getAdvertisingId(Context context) {
        try {
            return SafeAdvertisingIdProvider.getAdvertisingIdSafely(context);
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Sources are tried in a fixed order: the cached value, the hashed advertising ID (only when
     * addPrivacyId is true), then the hashed phone ID, MAC address and Android ID, and finally a
     * random UUID.
     */
    public static String getUuid(Context context, boolean addPrivacyId) {
        String uuid = null;
        try {
            uuid = DiskCache.get(context, "uuid");

            // A non-empty cached value short-circuits the chain, so the first identifier produced
            // persists across calls.
            if (!StringUtil.isEmpty(uuid)) {
                return uuid;
            }

            if (addPrivacyId) {
                uuid = CryptoUtil.hashSha1(SafeAdvertisingIdProvider.getAdvertisingIdSafely(context));
                if (!StringUtil.isEmpty(uuid)) {
                    return uuid;
                }
            }
            uuid = CryptoUtil.hashSha1(getPhoneId(context));
            if (!StringUtil.isEmpty(uuid)) {
                return uuid;
            }
            uuid = CryptoUtil.hashSha1(getMacAddress(context));
            if (!StringUtil.isEmpty(uuid)) {
                return uuid;
            }
            uuid = CryptoUtil.hashSha1(getAndroidId(context));
            if (!StringUtil.isEmpty(uuid)) {
                return uuid;
            }
            // Reached only when every source yields an empty hash, so a value is still always
            // produced.
            uuid = CryptoUtil.hashSha1(UUID.randomUUID().toString());
        } catch (Exception e) {
            // Any exception anywhere in the chain also falls back to a random identifier.
            uuid = CryptoUtil.hashSha1(UUID.randomUUID().toString());
        } finally {
            // The finally block runs on every return path, including the cached one, so the chosen
            // value is always written back.
            DiskCache.put(context, "uuid", uuid);
        }
        return uuid;
    }
}
