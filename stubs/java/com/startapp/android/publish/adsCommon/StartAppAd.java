/* Stand-in for the StartApp SDK's StartAppAd: a loaded ad is used up and logged when shown (the real SDK is not served by any reachable registry). */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
    private AdMode loaded;

    public enum AdMode { AUTOMATIC, VIDEO }

    public StartAppAd(Context context) {
    }

    public void loadAd() {
        loadAd(AdMode.AUTOMATIC);
    }

    public void loadAd(AdMode mode) {
        loaded = mode == null ? AdMode.AUTOMATIC : mode;
    }

    public boolean showAd() {
        if (loaded == null) {
            return false;
        }
        Log.i("StartAppAd", loaded == AdMode.VIDEO ? "show video" : "show interstitial");
        loaded = null;
        return true;
    }
}
