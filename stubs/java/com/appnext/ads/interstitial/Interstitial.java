/* Stand-in for the Appnext SDK's Interstitial (the real SDK is not served by any reachable registry). */
package com.appnext.ads.interstitial;

import android.content.Context;

import com.appnext.core.Ad;

public class Interstitial extends Ad {

    public Interstitial(Context context, String placementId) {
        super(context, placementId, "Interstitial");
    }
}
