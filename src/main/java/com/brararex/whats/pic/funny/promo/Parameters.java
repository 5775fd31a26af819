package com.brararex.whats.pic.funny.promo;

/**
 * How far the parallax header moves for each pixel that the list scrolls.
 */
public class Parameters {

    /**
     * Not range-checked: 0 lets the header scroll with the list, 1 holds it in place.
     */
    private final float scrollFactor;

    public Parameters(float scrollFactor) {
        this.scrollFactor = scrollFactor;
    }

    public float getScrollFactor() {
        return scrollFactor;
    }
}
