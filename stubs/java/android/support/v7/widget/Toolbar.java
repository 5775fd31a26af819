/* Stand-in for AppCompat v7's Toolbar: the framework Toolbar under the support name (AppCompat v7 is not served by any reachable registry). */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
