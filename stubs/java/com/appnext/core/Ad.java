/* Stand-in for the Appnext SDK's common ad logic: a loaded ad is used up and logged when shown (the real SDK is not served by any reachable registry). */
package com.appnext.core;

import android.content.Context;
import android.util.Log;

import com.appnext.base.location.AppContext;

public abstract class Ad {
    private final String placementId;
    private final String tag;
    private boolean loaded;

    protected Ad(Context context, String placementId, String tag) {
        AppContext.set(context);
        this.placementId = placementId;
        this.tag = tag;
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean showAd() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        Log.i(tag, "show " + placementId);
        return true;
    }
}
