/* Stand-in for the Appnext SDK's RewardedVideo (the real SDK is not served by any reachable registry). */
package com.appnext.ads.fullscreen;

import android.content.Context;

import com.appnext.core.Ad;

public class RewardedVideo extends Ad {

    public RewardedVideo(Context context, String placementId) {
        super(context, placementId, "RewardedVideo");
    }
}
