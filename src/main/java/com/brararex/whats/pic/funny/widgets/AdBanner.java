/*
 * A frame layout that inflates a banner layout into itself and configures any BannerView with id
 * ad_banner found there. It sets the banner size and placement id at construction, then requests
 * an ad each time the view is attached to a window.
 */
package com.brararex.whats.pic.funny.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.brararex.whats.pic.funny.AppInitializer;
import com.brararex.whats.pic.funny.R;

public class AdBanner extends FrameLayout {

	@SuppressLint("NewApi")
	public AdBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public AdBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AdBanner(Context context) {
		super(context);
		init();
	}

	/**
	 * Callers can also use this to refresh the banner. It does nothing if the inflated layout has
	 * no BannerView with that id.
	 */
	public void loadNextAd(){
		View v = this.findViewById(R.id.ad_banner);
		if (v != null && v instanceof BannerView){
			BannerView banner = (BannerView) v;
			banner.loadAd(new BannerAdRequest());
		}
	}
	
	/**
	 * All three constructors call this, so size and placement are set before the first load
	 * request from onAttachedToWindow.
	 */
	private void init(){
		inflate(getContext(), R.layout.layout_banner, this);
		View v = this.findViewById(R.id.ad_banner);
		if (v != null && v instanceof BannerView){
			BannerView banner = (BannerView) v;
			banner.setBannerSize(BannerSize.BANNER);
			banner.setPlacementId(AppInitializer.APPNEXT_PLACENTMENT);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Skipping the request in edit mode keeps the layout editor preview from trying to load
		// ads.
		if (!isInEditMode())
			loadNextAd();
	}
}
