/*
 * Callback receiving scroll progress, offset and the parallax view as scrolling happens.
 */
package com.brararex.whats.pic.funny.promo;

import android.view.View;

public interface ParallaxScrollEvent {
    public void onScroll(float progress, float offset, View parallax);
}
