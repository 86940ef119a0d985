/*
 * Answers permission checks from the permissions the app's manifest requests, not from runtime
 * grants. The list is loaded once, on first use, into a static set that later calls reuse.
 */
package jp.ralravex.smaad.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.HashSet;

public final class PermissionChecker {

    /**
     * Stays null until the first load and is shared process-wide afterwards.
     */
    private static HashSet permissions = null;

    public static boolean hasPermission(Context context, String permissionName) {
        return loadPermissions(context).contains(permissionName);
    }

    /**
     * Synchronized so that concurrent first calls build the set only once.
     */
    private static synchronized HashSet loadPermissions(Context context) {
        if (permissions == null) {
            permissions = new HashSet();
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
                if (info.requestedPermissions != null) {
                    permissions.addAll(Arrays.asList(info.requestedPermissions));
                }
            } catch (Exception e) {
                SmaadLog.debugException(e);
            }
        }
        return permissions;
    }
}
