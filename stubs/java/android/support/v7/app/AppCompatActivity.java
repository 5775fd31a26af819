/* Stand-in for AppCompat v7's AppCompatActivity: the toolbar becomes the framework action bar (AppCompat v7 is not served by any reachable registry). */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        // New wrapper per call, unlike AppCompat.
        return bar == null ? null : new ActionBar(bar);
    }
}
