/*
 * A ViewPager with no behaviour of its own; both constructors pass straight through, and the
 * attribute constructor lets layouts inflate it from XML.
 */
package com.brararex.whats.pic.funny.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
