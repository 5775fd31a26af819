/* Stand-in for the Appnext SDK's BannerSize, in dp (the real SDK is not served by any reachable registry). */
package com.appnext.banners;

public enum BannerSize {
    BANNER(320, 50);

    private final int width;
    private final int height;

    BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
