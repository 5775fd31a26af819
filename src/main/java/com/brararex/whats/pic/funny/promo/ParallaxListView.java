/*
 * Adds one view as the list's header and, on every scroll callback, shifts it down by a share of
 * how far it has scrolled out of sight, reporting the fraction and the pixel offset to an optional
 * listener. The list registers itself as its own scroll listener in the constructor.
 */
package com.brararex.whats.pic.funny.promo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView whose header moves by the scroll offset times the Parameters' factor.
 */
public class ParallaxListView extends ListView implements ParallaxView, AbsListView.OnScrollListener {

    private View parallaxView;
    /**
     * At the default 0.5 the header moves half as far as the list scrolls.
     */
    private Parameters parameters = new Parameters(0.5f);
    private ParallaxScrollEvent scrollEvent;

    public ParallaxListView(Context context) {
        this(context, null);
    }

    public ParallaxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    @Override
    public void setParallaxView(View view) {
        parallaxView = view;
        addHeaderView(view);
    }

    @Override
    public void setParameters(Parameters params) {
        parameters = params;
    }

    @Override
    public void setScrollEvent(ParallaxScrollEvent event) {
        scrollEvent = event;
    }

    @Override
    public Parameters getParameters() {
        return parameters;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A header not yet set or laid out has height 0; the early return also keeps the division
        // below away from zero.
        if (parallaxView == null || parallaxView.getHeight() == 0) {
            return;
        }
        // Once the header has left the list, it counts as scrolled by its whole height.
        float offset = firstVisibleItem == 0 ? -parallaxView.getTop() : parallaxView.getHeight();
        parallaxView.setTranslationY(offset * parameters.getScrollFactor());
        if (scrollEvent != null) {
            scrollEvent.onScroll(offset / parallaxView.getHeight(), offset, parallaxView);
        }
    }
}
