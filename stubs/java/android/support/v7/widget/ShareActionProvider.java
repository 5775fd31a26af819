/* Stand-in for AppCompat v7's ShareActionProvider: keeps the share intent, shows no view (AppCompat v7 is not served by any reachable registry). */
package android.support.v7.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ActionProvider;
import android.view.View;

public class ShareActionProvider extends ActionProvider {
    private Intent shareIntent;

    public ShareActionProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        // Null view; AppCompat's returns a chooser button.
        return null;
    }

    public void setShareIntent(Intent shareIntent) {
        this.shareIntent = shareIntent;
    }
}
