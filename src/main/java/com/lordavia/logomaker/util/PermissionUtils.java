/*
 * Reports whether the app holds a runtime permission, choosing the check by device SDK and by the
 * app's own target SDK read from its package info. Below Android M it returns true without
 * checking, since permissions there are granted at install.
 */
package com.lordavia.logomaker.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.PermissionChecker;

public class PermissionUtils {
    public static final boolean hasPermission(Context context, String permission) {
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // targetSdkVersion >= Android M, we can
            // use Context#checkSelfPermission
            result = targetSdkVersion >= Build.VERSION_CODES.M
                    ? (context.checkSelfPermission(permission)
                    == PackageManager.PERMISSION_GRANTED)
                    : (PermissionChecker.checkSelfPermission(context, permission)
                    == PermissionChecker.PERMISSION_GRANTED);
        }
        return result;
    }
}
