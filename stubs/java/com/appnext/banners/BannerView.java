/* Stand-in for the Appnext SDK's BannerView: a loaded banner is a plain grey "Ad" placeholder (the real SDK is not served by any reachable registry). */
package com.appnext.banners;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.appnext.base.location.AppContext;

/**
 * Shows a light grey "Ad" text sized to the banner's dp size instead of fetching an ad as the
 * Appnext SDK does, and ignores the request argument.
 */
public class BannerView extends FrameLayout {
    private BannerSize size = BannerSize.BANNER;
    private String placementId;
    private TextView placeholder;

    public BannerView(Context context) {
        super(context);
        AppContext.set(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppContext.set(context);
    }

    public void setBannerSize(BannerSize size) {
        this.size = size;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void loadAd(BannerAdRequest request) {
        if (placeholder == null) {
            placeholder = new TextView(getContext());
            placeholder.setText("Ad");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setBackgroundColor(Color.LTGRAY);
            addView(placeholder);
        }
        float density = getResources().getDisplayMetrics().density;
        placeholder.setLayoutParams(new LayoutParams(Math.round(size.getWidth() * density),
                Math.round(size.getHeight() * density), Gravity.CENTER));
        Log.i("BannerView", "show banner " + placementId);
    }
}
