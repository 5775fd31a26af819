/* Stand-in for the StartApp SDK's StartAppSDK: init only logs (the real SDK is not served by any reachable registry). */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
        Log.i("StartAppSDK", "init " + appId);
    }
}
