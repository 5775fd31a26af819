/* Stand-in for the Appnext SDK's AppContext: the application context the Appnext ads record when created (the real SDK is not served by any reachable registry). */
package com.appnext.base.location;

import android.content.Context;

public final class AppContext {
    private static volatile Context context;

    public static Context getContext() {
        return context;
    }

    public static void set(Context c) {
        if (c != null) {
            Context app = c.getApplicationContext();
            context = app != null ? app : c;
        }
    }
}
