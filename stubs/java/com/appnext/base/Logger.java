/* Stand-in for the Appnext SDK's Logger: writes to android.util.Log (the real SDK is not served by any reachable registry). */
package com.appnext.base;

import android.util.Log;

public final class Logger {
    private static final String TAG = "Appnext";

    public static void logException(Throwable t) {
        Log.e(TAG, "exception", t);
    }

    public static void logMessage(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
