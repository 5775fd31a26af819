/*
 * Contract for setting a parallax view, its Parameters and a scroll callback, and reading the
 * Parameters back.
 */
package com.brararex.whats.pic.funny.promo;

import android.view.View;

public interface ParallaxView {

    public void setParallaxView(View view);

    public void setParameters(Parameters params);

    public void setScrollEvent(ParallaxScrollEvent event);

    public Parameters getParameters();

}
