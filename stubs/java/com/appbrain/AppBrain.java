/* Stand-in for the AppBrain SDK's AppBrain: after init, showing an interstitial logs it (the real SDK is not served by any reachable registry). */
package com.appbrain;

import android.content.Context;
import android.util.Log;

public final class AppBrain {
    private static volatile boolean initialized;
    private static final AdService ADS = new AdService() {
        @Override
        public boolean showInterstitial(Context context) {
            if (!initialized) {
                return false;
            }
            // Only logs; the real SDK shows an ad.
            Log.i("AppBrain", "show interstitial");
            return true;
        }
    };

    public static void init(Context context) {
        initialized = true;
    }

    public static AdService getAds() {
        return ADS;
    }
}
