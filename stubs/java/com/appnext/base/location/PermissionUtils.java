/* Stand-in for the Appnext SDK's PermissionUtils (the real SDK is not served by any reachable registry). */
package com.appnext.base.location;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtils {
    public static boolean isGranted(Context context, String permission) {
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
