/* Stand-in for the AppBrain SDK's AdService (the real SDK is not served by any reachable registry). */
package com.appbrain;

import android.content.Context;

public interface AdService {
    boolean showInterstitial(Context context);
}
